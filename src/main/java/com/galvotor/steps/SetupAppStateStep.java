/*
 * When the config allows an anonymous account, adds one and records the app version code. It then
 * sets up the database, fetches the fixed conference from the anonymous root service, stores it,
 * and makes it both the native-app conference and the current one.
 */
package com.galvotor.steps;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;
import com.galvotor.db.prefs.GlobalPrefs;

public class SetupAppStateStep extends Step {
    private Config config;

    public SetupAppStateStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        if (config.canAddAnonymousAccount()) {
            config.addAccount(UserDTO.anonymousUser());
            GlobalPrefs.setAppVersion(config.getPrefsManager(), config.getAppInfo().getVersionCode());
            config.setupDatabase();

            ConferenceDTO conference = config.anonymousRootGalvotorService().conference("com.galvotor.mrsspring14").body();

            Conference.createOrUpdate(config.getDbHelper("galvotor"), conference, Long.valueOf(conference.id));

            config.setNativeAppConferenceId(conference.id);
            config.setConferenceId(conference.id);
        }
    }
}
