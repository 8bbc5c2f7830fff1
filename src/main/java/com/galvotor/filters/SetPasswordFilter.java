/*
 * Shows the set-password screen while the config reports the password-setting state, returning
 * true so the requested screen is not built.
 */
package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;

/**
 * An account that must set its password is sent to the set-password screen.
 */
public class SetPasswordFilter extends Filter {
    @Override
    public boolean apply(BaseActivity activity) {
        if (activity.getConfig().isUserSettingPasswordState()) {
            activity.getRouter().showSetPassword();
            return true;
        }
        return false;
    }
}
