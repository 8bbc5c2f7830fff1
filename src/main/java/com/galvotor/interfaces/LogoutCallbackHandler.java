/*
 * Lets a logout task read the app config and report success or failure.
 */
package com.galvotor.interfaces;

import com.galvotor.config.Config;

/**
 * Gives a logout task its config and receives its outcome.
 */
public interface LogoutCallbackHandler {
    Config getConfig();

    void onLogoutSuccess();

    void onLogoutFailure();
}
