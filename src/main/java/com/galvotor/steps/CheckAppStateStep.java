/*
 * At startup, when an upgrade is pending or the config is invalid, caches a signed-in
 * non-anonymous user's email, password, token and conference id in global prefs. It then logs the
 * session out and clears the invalid-state flag, so SetupUserAndConferenceStep can sign in again
 * from the cache.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.config.Session;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.util.Log;

public class CheckAppStateStep extends Step {
    private final static String TAG = "CheckAppStateStep";

    private Config config;

    public CheckAppStateStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        if (config.isUpgradePending() || config.isInvalid()) {
            if (config.getAccount() != null && !config.isAnonymousUser()) {
                long conferenceId;
                // A missing conference id is cached as -1, which handleCachedCredentials treats as
                // nothing cached.
                if (config.getConferenceId() == null) {
                    conferenceId = -1;
                } else {
                    conferenceId = config.getConferenceId();
                }
                GlobalPrefs.cacheAuthInfo(
                        config.getPrefsManager(),
                        config.getEmail(),
                        config.getPassword(),
                        config.getToken(),
                        conferenceId);
                GlobalPrefs.setGimbalPermissionCheckRequired(config.getPrefsManager(), true);
            }

            // A failed logout is only logged, so the invalid flag below is still reset.
            try {
                Session.logout(config, true);
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }

            GlobalPrefs.setAppStateInvalid(config.getPrefsManager(), false);
        }
    }
}
