/*
 * Gathers the collaborators that models and sync jobs need, so the same code can run with an
 * Android or a JDBC database helper.
 */
package com.galvotor.db;

import com.galvotor.api.config.ApiConfig;
import com.galvotor.db.prefs.PrefsManager;

import java.io.File;

/**
 * Everything a model or sync job needs from its surroundings: the database, the session, the API
 * settings and the device services.
 */
public interface AppConfig {
    String getApplicationId();

    File getFilesDir();

    ApiConfig getApiConfig();

    Session getSession();

    DbHelper getDbHelper();

    PrefsManager getPrefsManager();

    /**
     * May be null when nothing watches the schedule.
     */
    MyScheduleObserver getMyScheduleObserver();

    NetworkManager getNetworkManager();

    TokenHandler getTokenHandler();
}
