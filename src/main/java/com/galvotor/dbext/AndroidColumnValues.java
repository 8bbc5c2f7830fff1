/*
 * Backs the shared ColumnValues interface with an Android ContentValues, so the readers' values
 * can go straight into provider operations. Each typed put forwards to the ContentValues overload
 * of the same boxed type.
 */
package com.galvotor.dbext;

import android.content.ContentValues;

import com.galvotor.db.ColumnValues;

public class AndroidColumnValues implements ColumnValues {
    private final ContentValues contentValues = new ContentValues();

    /**
     * Returns the held instance itself, not a copy. AndroidDbOperation casts to this class to
     * reach it.
     */
    public ContentValues getContentValues() {
        return contentValues;
    }

    public void put(String key, String value) { contentValues.put(key, value); }

    public void put(String key, Byte value) { contentValues.put(key, value); }

    public void put(String key, Short value) { contentValues.put(key, value); }

    public void put(String key, Integer value) { contentValues.put(key, value); }

    public void put(String key, Long value) { contentValues.put(key, value); }

    public void put(String key, Float value) { contentValues.put(key, value); }

    public void put(String key, Double value) { contentValues.put(key, value); }

    public void put(String key, Boolean value) { contentValues.put(key, value); }

    public void put(String key, byte[] value) { contentValues.put(key, value); }

    public void putNull(String key) { contentValues.putNull(key); }
}
