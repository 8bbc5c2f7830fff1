/*
 * Adapts Android SharedPreferences to the app's Prefs interface, so the db layer can read and
 * write settings without Android types. Each put and each clear opens its own editor and applies
 * it at once, so writes are never batched. apply updates the in-memory values at once and saves
 * them to disk in the background.
 */
package com.galvotor.config;

import android.content.SharedPreferences;

import com.galvotor.db.prefs.Prefs;

public class AndroidPrefs implements Prefs {
    private final SharedPreferences sharedPreferences;

    public AndroidPrefs(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key in this preferences file, not only the keys written through this wrapper.
     */
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }
}
