/*
 * A cursor over query results: call moveToFirst, read the current row with the getters, call
 * moveToNext, and stop once isAfterLast is true.
 */
package com.galvotor.db;

import java.util.List;

/**
 * Rows of a query. The getters read the current row; booleans are stored as integers.
 */
public interface DbRowSet {

    void moveToFirst();

    void moveToNext();

    boolean isAfterLast();

    int getCount();

    String[] getColumnNames();

    String getString(String columnName);

    long getLong(String columnName);

    int getInt(String columnName);

    /**
     * Every row, each a map from column name to value.
     */
    List<DbRow> getRows();

    /**
     * Releases what the row set holds.
     */
    void cleanup();
}
