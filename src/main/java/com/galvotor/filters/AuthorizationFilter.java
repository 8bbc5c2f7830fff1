/*
 * When the config reports no authorized user, shows the login screen and returns true so the
 * caller stops. Otherwise it lets the screen proceed.
 */
package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;

/**
 * Without a signed-in account, the screen gives way to the login screen.
 */
public class AuthorizationFilter extends Filter {
    @Override
    public boolean apply(BaseActivity activity) {
        if (!activity.getConfig().isAuthorized()) {
            activity.getRouter().showLogin();
            return true;
        }
        return false;
    }
}
