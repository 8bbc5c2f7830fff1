/*
 * Two calls on the shared ConferenceSQLiteOpenHelper for a database name: closeDB closes the
 * current instance, and reopenDB registers a freshly built helper through setInstance for later
 * getInstance calls.
 */
package com.galvotor.util;

import android.content.Context;

import com.galvotor.dbext.ConferenceSQLiteOpenHelper;

/**
 * Lets a conference database file be replaced while the app runs.
 */
public class DBUtils {

    public static void closeDB(Context context, String dbName) {
        ConferenceSQLiteOpenHelper.getInstance(context, dbName).close();
    }

    /**
     * Puts a new helper in place, so the next access opens the file as it is now.
     */
    public static void reopenDB(Context context, String dbName) {
        ConferenceSQLiteOpenHelper.setInstance(dbName, new ConferenceSQLiteOpenHelper(context, dbName));
    }
}
