/*
 * Collects column-to-value pairs for one write. Each DbHelper supplies its own implementation
 * through newColumnValues, and JdbcDbHelper accepts only the values made by its own.
 */
package com.galvotor.db;

/**
 * Column values for an insert, replace or update, with the overloads of Android's ContentValues.
 */
public interface ColumnValues {

    void put(String key, String value);

    void put(String key, Byte value);

    void put(String key, Short value);

    void put(String key, Integer value);

    void put(String key, Long value);

    void put(String key, Float value);

    void put(String key, Double value);

    void put(String key, Boolean value);

    void put(String key, byte[] value);

    /**
     * Stores an explicit SQL NULL for the column.
     */
    void putNull(String key);
}
