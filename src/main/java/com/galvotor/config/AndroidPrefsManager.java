/*
 * Hands out Prefs backed by app-private SharedPreferences files, one file per name, and also holds
 * a conference id for callers.
 */
package com.galvotor.config;

import android.content.Context;

import com.galvotor.db.prefs.Prefs;
import com.galvotor.db.prefs.PrefsManager;

/**
 * Each named settings set is a SharedPreferences file of the app.
 */
public class AndroidPrefsManager implements PrefsManager {
    private final Context context;
    private Long conferenceId;

    public AndroidPrefsManager(Context context) {
        this.context = context;
    }

    public void setConferenceId(Long conferenceId) {
        this.conferenceId = conferenceId;
    }

    public Long getConferenceId() {
        return conferenceId;
    }

    public Prefs getPrefs(String name) {
        // A new wrapper is built on each call, but the same name always reaches the same file.
        return new AndroidPrefs(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
