/*
 * Implements the DbHelper interface on Android. Writes are turned into ContentProviderOperations
 * by AndroidDbOperation and go through the content resolver. Reads either query a provider table
 * URI or run raw SQL on the SQLiteOpenHelper chosen by dbId. After a successful batch, each named
 * table's URI gets a change notification. The config, dbId and dbName are fixed at construction
 * and pick both the provider URIs and the local database file.
 */
package com.galvotor.dbext;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.querybuilders.QueryBuilder;
import com.galvotor.db.querybuilders.SqlQuery;
import com.galvotor.util.Log;
import com.galvotor.util.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AndroidDbHelper implements DbHelper {
    private static final String TAG = "AndroidDbHelper";

    private Config config;
    private String dbId;
    private String dbName;

    public AndroidDbHelper(Config config, String dbId, String dbName) {
	this.config = config;
	this.dbId = dbId;
	this.dbName = dbName;
    }

    public Config getConfig() { return config; }

    public String getDbName() { return dbName; }

    public String getDbId() { return dbId; }

    /**
     * processInsertOperation casts an operation's column values to AndroidColumnValues, so values
     * passed to it should come from here.
     */
    public ColumnValues newColumnValues() {
	return new AndroidColumnValues();
    }

    /**
     * Every operation is converted before anything is applied, so a conversion error is thrown and
     * nothing runs. The batch then goes to the content provider in one call. If that call fails,
     * the error is logged and rethrown, and no change notification is sent.
     */
    public void batchProcess(List<DbOperation> operations, String... tableNames)
	throws Exception
    {
	ArrayList<ContentProviderOperation> o = new ArrayList<ContentProviderOperation>();

	for (DbOperation dbOp : operations) {
	    o.add(AndroidDbOperation.getContentProviderOperation(this, dbOp));
	}

	try {
	    config.getContentResolver()
		.applyBatch("com.galvotor.mrsspring14.contentproviders.ConferenceProvider", o);

	    notifyChange(tableNames);
	}
	catch (Exception e) {
	    Log.v(TAG, e.toString(), e);
	    throw e;
	}
    }

    public void notifyChange(String... tableNames)
    {
	// A null or empty list sends no notification; processOperation called without table names
	// passes an empty array and lands here.
	if (tableNames != null && tableNames.length > 0) {
	    for (String tableName : tableNames) {
		Uri uri = ConferenceProvider.tableUri(dbId, tableName);
		// A null observer with syncToNetwork false notifies all registered observers of the URI
		// and requests no sync.
		config.getContentResolver().notifyChange(uri, null, false);
	    }
	}
    }

    /**
     * Inserts one row directly instead of through applyBatch, so no change notification is sent.
     * The id comes from the last path segment of the returned URI: a URI ending in /42 gives 42,
     * and a non-numeric segment throws NumberFormatException.
     */
    public long processInsertOperation(DbOperation op) throws Exception {
	ContentProviderOperation cpo =
	    AndroidDbOperation.getContentProviderOperation(this, op);

	// Only the URI is taken from the converted operation; the values are read from the original
	// operation.
	Uri insertedUri =
	    config.getContentResolver().insert(cpo.getUri(),
	       ((AndroidColumnValues) op.getColumnValues()).getContentValues());

	return Long.parseLong(insertedUri.getLastPathSegment());
    }

    public void processOperation(DbOperation operation, String... tableNames)
	throws Exception
    {
	// A one-element list lets a single operation get the same conversion, logging and notification
	// as a batch.
	List<DbOperation> operations = new ArrayList<DbOperation>();

	operations.add(operation);

	batchProcess(operations, tableNames);
    }

    public DbRowSet query(String tableName, String[] columns,
	    Map<String,Object> parameters)
	throws Exception
    {
	// Filtering travels only as URI query parameters built from the map; no selection, arguments
	// or sort order are passed.
	Cursor cursor =  config.getContext().getContentResolver().query(
		UriUtils.appendParameters(
		    config.buildUri(ConferenceProvider.tableUri(dbId, tableName)),
		    parameters),
		columns, null, null, null);

	return new AndroidDbRowSet(cursor);
    }

    public DbRowSet query(QueryBuilder queryBuilder) throws Exception {
	return query(queryBuilder.getSqlQuery());
    }

    /**
     * Runs the query on this helper's database, the one the provider opens for its URIs.
     */
    public DbRowSet query(SqlQuery query) throws Exception {
	// The id "conference" selects the helper cached under dbName; any other id uses the single
	// galvotor.db helper and ignores dbName.
	SQLiteOpenHelper db = dbId.equals("conference")
	    ? ConferenceSQLiteOpenHelper.getInstance(config.getContext(), dbName)
	    : GalvotorSQLiteOpenHelper.getInstance(config.getContext());
	return new AndroidDbRowSet(db.getReadableDatabase().rawQuery(query.toSql(), query.getSelectionArgsArray()));
    }

}
