/*
 * Keeps the app-wide database schema in line with the statement lists in GalvotorDatabase. The
 * tables are created in one transaction on first open, dropped and recreated when the version
 * changes, and cleared by resetDatabase. AndroidDbHelper uses getInstance for every database id
 * other than conference.
 */
package com.galvotor.dbext;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvotor.db.gen.GalvotorDatabase;

/**
 * A single shared helper for the fixed file galvotor.db.
 */
public class GalvotorSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "galvotor.db";

    private static GalvotorSQLiteOpenHelper sInstance = null;

    public GalvotorSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, GalvotorDatabase.VERSION);
    }

    /**
     * The context from the first call is kept for all later callers.
     */
    public static GalvotorSQLiteOpenHelper getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new GalvotorSQLiteOpenHelper(context);
        }
        return sInstance;
    }

    public static void setInstance(GalvotorSQLiteOpenHelper openHelper){
        // A null argument makes the next getInstance build a new helper.
        sInstance = openHelper;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards all data: everything is dropped, then recreated empty.
        dropDatabase(db);
        onCreate(db);
    }

    public void resetDatabase() {
        // Opening for writing may run onCreate or onUpgrade first. The database is closed after
        // the delete statements run.
        SQLiteDatabase db = getWritableDatabase();
        deleteDatabase(db);
        db.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Any failing statement rolls back all the others, because setTransactionSuccessful is
        // reached only after the last one.
        db.beginTransaction();
        try {
            for (String table_sql: GalvotorDatabase.CREATE_STATEMENTS) {
                db.execSQL(table_sql);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void dropDatabase(final SQLiteDatabase db) {
        db.beginTransaction();

        try {
            for (String table_sql: GalvotorDatabase.DROP_STATEMENTS) {
                db.execSQL(table_sql);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    };

    public void deleteDatabase(final SQLiteDatabase db) {
        // Uses the same rollback rule as onCreate. Here the DELETE_STATEMENTS list runs, and
        // nothing is recreated afterwards.
        db.beginTransaction();

        try {
            for (String table_sql: GalvotorDatabase.DELETE_STATEMENTS) {
                db.execSQL(table_sql);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    };
}
