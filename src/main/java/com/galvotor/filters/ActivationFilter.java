/*
 * Redirects unactivated users to the activation screen through an internal URI resolved by the
 * app's router. Returning true tells the caller the screen was replaced.
 */
package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;

/**
 * An account that is not activated yet is sent to the activation screen.
 */
public class ActivationFilter extends Filter {
    @Override
    public boolean apply(BaseActivity activity) {
        if (activity.getConfig().isUserUnactivated()) {
            activity.getRouter().startActivity(
                    activity.getRouter().getIntentForInternalUri("https://localhost/user/activate"));
            return true;
        }
        return false;
    }
}
