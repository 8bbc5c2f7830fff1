/*
 * Gives typed read and write access to one named key-value set. Every getter takes the default to
 * return when the key has no stored value.
 */
package com.galvotor.db.prefs;

/**
 * One named set of stored settings. Putting a null string removes the key.
 */
public interface Prefs {
    String getString(String key, String defValue);

    void putString(String key, String value);

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    int getInt(String key, int defValue);

    void putInt(String key, int value);

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);

    /** Removes every key of the set. */
    void clear();
}
