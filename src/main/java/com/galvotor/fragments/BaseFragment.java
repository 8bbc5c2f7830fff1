/*
 * Gives plain fragments the host activity's config and router. Every accessor casts getActivity()
 * to BaseActivity, so the host must be one and the fragment must be attached when they are called.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;
import com.galvotor.util.Router;

/**
 * Base of the app's plain fragments: it reaches the host BaseActivity's config and router.
 */
public class BaseFragment extends Fragment {
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Config getConfig() {
        return getBaseActivity().getConfig();
    }

    public Router getRouter() {
        return getBaseActivity().getRouter();
    }

    /**
     * The arguments the host gave; an empty set when it gave none.
     */
    public Bundle getFragmentArgs() {
        // The new Bundle is stored as the arguments, so values later put into the returned set
        // stay with the fragment.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }
}
