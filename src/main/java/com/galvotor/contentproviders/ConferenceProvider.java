/*
 * Exposes SQLite tables through content URIs, where the first path segment names the table and the
 * query parameters pick the database and carry query options; it also serves read-only files from
 * the app's files directory. Query, insert, delete and update first pass the uri through
 * isValidUri, then getDb picks a per-name conference helper or the galvotor helper from db_id and
 * db_name. Queries are built by QueryBuilder from the table name, the projection and all uri
 * parameters, and cursors are registered for change notification on the requested uri. A batch
 * runs inside one transaction on the database chosen by its first operation.
 */
package com.galvotor.contentproviders;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.galvotor.config.Config;
import com.galvotor.config.ZAccountManager;
import com.galvotor.db.prefs.ConferencePrefs;
import com.galvotor.db.querybuilders.QueryBuilder;
import com.galvotor.db.querybuilders.SqlQuery;
import com.galvotor.dbext.ConferenceSQLiteOpenHelper;
import com.galvotor.dbext.GalvotorSQLiteOpenHelper;
import com.galvotor.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConferenceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.galvotor.mrsspring14.contentproviders.ConferenceProvider";
    public static final String DB_NAME_PARAM = "db_name";
    public static final String DB_ID_PARAM = "db_id";
    public static final String PATH_CREATIVES = "creatives";
    public static final String SESSION_ID_PARAM = "session_id";
    private static final String TAG = "ConferenceProvider";
    private static final String PATH_TILES = "tiles";
    private static final String PATH_BANNERS = "banners";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri TILES_URI = BASE_CONTENT_URI.buildUpon()
                                                        .appendPath(PATH_TILES)
                                                        .build();
    public static final Uri BANNERS_URI = BASE_CONTENT_URI.buildUpon()
                                                        .appendPath(PATH_BANNERS)
                                                        .build();
    public static final Uri CREATIVES_URI = BASE_CONTENT_URI.buildUpon()
                                                            .appendPath(PATH_CREATIVES)
                                                            .build();

    public static Uri tableUri(String dbId, String tableName) {
        return BASE_CONTENT_URI.buildUpon()
                               .appendPath(tableName)
                               .appendQueryParameter(DB_ID_PARAM, dbId)
                               .build();
    }

    public static Uri tableUri(String tableName) {
        return tableUri("conference", tableName);
    }

    public static String tableNameFromUri(Uri uri) {
        // Only the first path segment is the table name: for ".../sessions/5" this returns
        // "sessions", and a uri with no path segments throws IndexOutOfBoundsException.
        return uri.getPathSegments().get(0);
    }

    public static Map<String, Object> queryParams(Uri uri) {
        Map<String, Object> params = new HashMap<String, Object>();
        Set<String> paramNames = uri.getQueryParameterNames();

        for (String paramName : paramNames) {
            // Each name maps to its first value, so a repeated parameter keeps only its first
            // occurrence; db_id, db_name and session_id are passed along with the other
            // parameters.
            params.put(paramName, uri.getQueryParameter(paramName));
        }

        return params;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        File filesDir = getContext().getFilesDir();
        // The uri path is resolved relative to the files directory, so "/creatives/x.png" names
        // filesDir/creatives/x.png.
        File file = new File(filesDir, uri.getPath());
        // Canonical paths resolve ".." segments and symbolic links, so a path that ends up outside
        // the files directory returns null before anything is opened.
        if (!isInsideDir(filesDir, file)) {
            Log.e(TAG, "Error finding: " + uri.getPath());
            return null;
        }
        // open the file read only
        ParcelFileDescriptor parcel;

        try {
            // The file is opened read only whatever the mode argument asks for.
            parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            try {
                // If the file couldn't be found, check if it's a launch screen, and if it is, force
                // a refresh
                if (uri.getPath().contains("creatives")) {
                    // reset the urls tracking the launch screen
                    // to fetch a new version of it
                    ConferencePrefs.setPortraitLaunchScreenUrl(new Config
                            (getContext()).getPrefsManager(), null);
                }
            } catch (Exception error) {
                Log.e(TAG, "Error resetting launch screens");
            }

            Log.e(TAG, "Error finding: " + file.getAbsolutePath() + "\n" + e.toString());
            parcel = null;
        }

        return parcel;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String basePath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as "files2" from matching a base of
            // "files"; an IOException while resolving counts as outside.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * An empty db_id or "conference" selects the conference helper named by db_name, which may be
     * null here. Any other db_id selects the galvotor helper.
     */
    public SQLiteOpenHelper getDb(Uri uri) {
        String dbId = uri.getQueryParameter(DB_ID_PARAM);

        // Without a db id, or with the conference db id, the named conference db is used
        if (TextUtils.isEmpty(dbId) || dbId.equals("conference")) {
            String dbName = uri.getQueryParameter(DB_NAME_PARAM);
            // A null or empty db_name is passed on unchanged; query, insert, delete and update
            // call isValidUri, which rejects such uris, before they get here.
            return ConferenceSQLiteOpenHelper.getInstance(getContext(), dbName);
        } else {
            return GalvotorSQLiteOpenHelper.getInstance(getContext());
        }
    }

    public SQLiteDatabase getWritableDatabase(Uri uri) {
        return getDb(uri).getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase(Uri uri) {
        return getDb(uri).getReadableDatabase();
    }

    /**
     * Returns false if the uri refers to a conference db without a db name, or to a conference db
     * other than the galvotor db whose session id doesn't match the current user's
     */
    public boolean isValidUri(Uri uri) {
        String dbId = uri.getQueryParameter(DB_ID_PARAM);
        // These are the same db_id cases that getDb sends to the conference helper.
        if (TextUtils.isEmpty(dbId) || dbId.equals("conference")) {
            String dbName = uri.getQueryParameter(DB_NAME_PARAM);
            if (TextUtils.isEmpty(dbName)) {
                return false;
                // always allow galvotor-db queries regardless of the session id
            } else if (!dbName.equals("galvotor.db")) {
                // A missing session id on either side becomes "", so a uri without session_id
                // matches only when the account stores no session_id or no account exists.
                String uriSessionId = uri.getQueryParameter(SESSION_ID_PARAM);
                uriSessionId = uriSessionId == null ? "" : uriSessionId;

                String sessionId = new ZAccountManager(getContext()).getUserData("session_id");
                sessionId = sessionId == null ? "" : sessionId;

                return uriSessionId.equals(sessionId);
            }
        }
        return true;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // A null or empty batch returns null without opening a database.
        if ((operations == null) || operations.isEmpty()) {
            return null;
        }

        // start a transaction
        int numOperations = operations.size();

        ContentProviderOperation firstOperation = operations.get(0);

        // The transaction is opened only on the first operation's database; each operation still
        // resolves its own database through this provider's methods.
        SQLiteDatabase db = getWritableDatabase(firstOperation.getUri());
        db.beginTransaction();

        ContentProviderResult[] results;

        try {
            results = new ContentProviderResult[numOperations];

            for (int i = 0; i < numOperations; i++) {
                ContentProviderOperation operation = operations.get(i);
                // Passing the results collected so far lets an operation at index i use
                // back-references to the results of earlier operations.
                results[i] = operation.apply(this, results, i);
            }

            // If any operation throws, the transaction ends without being marked successful and
            // its writes are rolled back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return results;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;
        if (isValidUri(uri)) {
            SQLiteDatabase db = getReadableDatabase(uri);

            Map<String, Object> queryBuilderParams = queryParams(uri);

            SqlQuery sqlQuery = QueryBuilder.forTable(tableNameFromUri(uri),
                    projection, queryBuilderParams).getSqlQuery();

            // The SQL text and its selection arguments both come from the QueryBuilder output
            // built from the table name, the projection and the uri parameters.
            cursor = db.rawQuery(sqlQuery.toSql(), sqlQuery.getSelectionArgsArray());

            if (cursor != null) {
                // Registering the requested uri lets the cursor be told to refresh when a change
                // is notified on that uri.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } else {
            // A uri that fails isValidUri yields a null cursor rather than an exception.
            cursor = null;
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri newUri;

        if (isValidUri(uri)) {
            SQLiteDatabase db = getWritableDatabase(uri);

            String tableName = tableNameFromUri(uri);

            // replaceOrThrow deletes any row that conflicts on a unique key before inserting and
            // throws SQLException on failure; the returned uri has the row id appended, so rowId 5
            // on ".../tiles?db_id=x" gives ".../tiles/5?db_id=x".
            long rowId = db.replaceOrThrow(tableName, null, contentValues);
            newUri = ContentUris.withAppendedId(uri, rowId);
        } else {
            newUri = null;
        }

        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;

        if (isValidUri(uri)) {
            SQLiteDatabase db = getWritableDatabase(uri);
            rowsDeleted = db.delete(tableNameFromUri(uri), selection, selectionArgs);
        } else {
            // -1 marks a rejected uri, which callers can tell apart from 0 deleted rows.
            rowsDeleted = -1;
        }

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
                      String[] selectionArgs) {
        int rowsUpdated;

        if (isValidUri(uri)) {
            SQLiteDatabase db = getWritableDatabase(uri);
            rowsUpdated = db.update(tableNameFromUri(uri), contentValues, selection, selectionArgs);
        } else {
            // As in delete, -1 marks a rejected uri rather than 0 updated rows.
            rowsUpdated = -1;
        }

        return rowsUpdated;
    }
}
