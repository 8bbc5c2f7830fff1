/*
 * SQLite open helper for conference databases, with one cached instance per database name.
 * getInstance creates and caches a helper for a name on first use, and setInstance can replace the
 * cached helper for a key. The schema comes from the statement lists in ConferenceDatabase. Tables
 * are created on first open, dropped and recreated on a version change (which discards data), and
 * cleared by resetDatabase.
 */
package com.galvotor.dbext;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvotor.db.gen.ConferenceDatabase;

import java.util.HashMap;

public class ConferenceSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_PATH =  "";

	private static HashMap<String, ConferenceSQLiteOpenHelper>
	    sInstances = new HashMap<String, ConferenceSQLiteOpenHelper>();

	public ConferenceSQLiteOpenHelper(Context context, String dbName) {
		// A stored version lower than ConferenceDatabase.VERSION causes onUpgrade to run.
		super(context, DB_PATH + dbName,
				null, ConferenceDatabase.VERSION);
	}

	public static ConferenceSQLiteOpenHelper getInstance(Context context,
            String dbName)
	{
	    // Only the context from the first call for a name is kept; later calls for that name
	    // return the same helper.
	    ConferenceSQLiteOpenHelper instance = sInstances.get(dbName);

	    if (instance == null) {
	        instance = new ConferenceSQLiteOpenHelper(context, dbName);

	        sInstances.put(dbName, instance);
	    }

	    return instance;
	}

    public static void setInstance(String key,
            ConferenceSQLiteOpenHelper instance)
    {
        // Replaces any helper cached under this key, so later getInstance calls with the same name
        // return it.
        sInstances.put(key, instance);
    }

	@Override
	public void onOpen(SQLiteDatabase db) {
	   super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before creating lets the create statements run against an empty schema.
        dropDatabase(db);
        onCreate(db);
	}

	public void resetDatabase() {
	    // Opening for writing may run onCreate or onUpgrade first. The database is closed
	    // afterwards, and the next use reopens it.
	    SQLiteDatabase db = getWritableDatabase();
	    deleteDatabase(db);
        db.close();
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
		// everything back, so no partial schema is left.
		db.beginTransaction();
		try {
			for (String table_sql: ConferenceDatabase.CREATE_STATEMENTS) {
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
	        for (String table_sql: ConferenceDatabase.DROP_STATEMENTS) {
	            db.execSQL(table_sql);
	        }
	        db.setTransactionSuccessful();
	    } finally {
	        db.endTransaction();
	    }
	};

	public void deleteDatabase(final SQLiteDatabase db) {
	    // Same all-or-nothing transaction as onCreate. resetDatabase calls this, and nothing is
	    // recreated afterwards.
	    db.beginTransaction();

	    try {
	        for (String table_sql: ConferenceDatabase.DELETE_STATEMENTS) {
	            db.execSQL(table_sql);
	        }
	        db.setTransactionSuccessful();
	    } finally {
	        db.endTransaction();
	    }
	};
}
