/*
 * Plain holder for the AppConfig collaborators, filled in through setters before use. Nothing is
 * checked or created here: a field that is never set stays null and its getter returns null. A
 * setter can replace a collaborator at any time, and every later caller then sees the new one.
 */
package com.galvotor.db;

import com.galvotor.api.config.ApiConfig;
import com.galvotor.db.prefs.PrefsManager;

import java.io.File;

public class AppConfigImpl implements AppConfig {
    private String applicationId;
    private File filesDir;
    private ApiConfig apiConfig;
    /**
     * Held as the Session interface, so a SessionImpl or any other implementation can be set.
     */
    private Session session;
    private DbHelper dbHelper;
    private PrefsManager prefsManager;
    /**
     * May stay null, since AppConfig allows a missing schedule observer.
     */
    private MyScheduleObserver myScheduleObserver;
    private NetworkManager networkManager;
    private TokenHandler tokenHandler;

    public String getApplicationId() { return applicationId; }

    public void setApplicationId(String applicationId) { this.applicationId = applicationId; }

    public File getFilesDir() { return filesDir; }

    public void setFilesDir(File filesDir) { this.filesDir = filesDir; }

    public ApiConfig getApiConfig() { return apiConfig; }

    public void setApiConfig(ApiConfig apiConfig) { this.apiConfig = apiConfig; }

    public Session getSession() { return session; }

    public void setSession(Session session) { this.session = session; }

    public DbHelper getDbHelper() { return dbHelper; }

    public void setDbHelper(DbHelper dbHelper) { this.dbHelper = dbHelper; }

    public PrefsManager getPrefsManager() { return prefsManager; }

    public void setPrefsManager(PrefsManager prefsManager) { this.prefsManager = prefsManager; }

    public MyScheduleObserver getMyScheduleObserver() { return myScheduleObserver; }

    public void setMyScheduleObserver(MyScheduleObserver myScheduleObserver) { this.myScheduleObserver = myScheduleObserver; }

    public NetworkManager getNetworkManager() { return networkManager; }

    public void setNetworkManager(NetworkManager networkManager) { this.networkManager = networkManager; }

    public TokenHandler getTokenHandler() { return tokenHandler; }

    public void setTokenHandler(TokenHandler tokenHandler) { this.tokenHandler = tokenHandler; }
}
