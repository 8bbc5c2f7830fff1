/*
 * Looks up the conference tied to this app id on the server. If it differs from the conference id
 * stored in the session, it marks the app state invalid in global prefs so that data is downloaded
 * again.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.prefs.GlobalPrefs;

public class NativeApp {
    public static void sync(AppConfig cfg) {
        ConferenceDTO dto = Conference.getConferenceFromAppId(cfg.getApplicationId(), null, cfg.getApiConfig());
        if (dto != null && dto.id != cfg.getSession().getNativeAppConferenceId().longValue()) {
            // need to download new data
            GlobalPrefs.setAppStateInvalid(cfg.getPrefsManager(), true);
        }
    }
}
