/*
 * Gives every model one shared query helper. It forwards table, projection and parameters to
 * DbHelper.query and turns any exception into null, so callers check for null rather than
 * catching.
 */
package com.galvotor.db.models;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbRowSet;

import java.util.Map;

/**
 * Base of the generated models (db.models.gen).
 */
public class BaseModel {
    /**
     * Runs the table's query; returns null when the query fails, after printing why.
     */
    public static DbRowSet findByParams(DbHelper dbHelper, String tableName, String[] projection,
                                        Map<String, Object> params) {
        try {
            return dbHelper.query(tableName, projection, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
