/*
 * Maps a flow-state string, one of the five constants below, to what a caller needs to show that
 * screen: the fragment class name, its argument Bundle and its page title. The three lookups keep
 * no state and can be called in any order. Each one calls equals on screenType, so a null
 * screenType throws NullPointerException. VERIFY and RESET_PASSWORD share one fragment and are
 * told apart only by the "mode" argument from getArgs.
 */
package com.galvotor.dbext.models.helpers;

import android.os.Bundle;

import com.galvotor.R;
import com.galvotor.config.Config;
import com.galvotor.fragments.LoginFragment;
import com.galvotor.fragments.OnboardingSetupAccountFragment;
import com.galvotor.fragments.OnboardingWelcomeFragment;
import com.galvotor.fragments.SignUpFragment;

public class FlowStateHelper {
    public static final String ONBOARDING_WELCOME = "Flows::States::OnboardingWelcome";
    public static final String VERIFY = "Flows::States::Verify";
    public static final String RESET_PASSWORD = "Flows::States::ResetPassword";
    public static final String LOGIN = "Flows::States::Login";
    public static final String SIGN_UP = "Flows::States::SignUp";

    /**
     * Returns null for any string that is not one of the five constants, so callers must check the
     * result before using it. Matching is exact and case-sensitive.
     */
    public static String getClassName(String screenType) {
        String className = null;

        if (screenType.equals(ONBOARDING_WELCOME)) {
            className = OnboardingWelcomeFragment.class.getName();
        } else if (screenType.equals(VERIFY)) {
            className = OnboardingSetupAccountFragment.class.getName();
        } else if (screenType.equals(RESET_PASSWORD)) {
            className = OnboardingSetupAccountFragment.class.getName();
        } else if (screenType.equals(LOGIN)) {
            className = LoginFragment.class.getName();
        } else if (screenType.equals(SIGN_UP)) {
            className = SignUpFragment.class.getName();
        }

        return className;
    }

    /**
     * Never returns null. Unknown types and the three types without a mode get an empty Bundle.
     */
    public static Bundle getArgs(String screenType) {
        Bundle args;

        if (screenType.equals(VERIFY)) {
            args = new Bundle();
            args.putInt("mode", OnboardingSetupAccountFragment.MODE_VERIFY);
        } else if (screenType.equals(RESET_PASSWORD)) {
            args = new Bundle();
            args.putInt("mode", OnboardingSetupAccountFragment.MODE_RESET);
        } else {
            args = new Bundle();
        }

        return args;
    }

    /**
     * ONBOARDING_WELCOME and unknown types both yield null. The other four pass a string resource
     * id to config.t.
     */
    public static String getPageTitle(Config config, String screenType) {
        String pageTitle = null;

        if (screenType.equals(ONBOARDING_WELCOME)) {
            pageTitle = null;
        } else if (screenType.equals(VERIFY)) {
            pageTitle = config.t(R.string.resources_onboarding_verify_account_title);
        } else if (screenType.equals(RESET_PASSWORD)) {
            pageTitle = config.t(R.string.resources_onboarding_reset_password_title);
        } else if (screenType.equals(LOGIN)) {
            pageTitle = config.t(R.string.resources_login_title);
        } else if (screenType.equals(SIGN_UP)) {
            pageTitle = config.t(R.string.resources_onboarding_sign_up_title);
        }

        return pageTitle;
    }
}
