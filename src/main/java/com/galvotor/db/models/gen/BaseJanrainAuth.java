/*
 * Maps rows of the janrain_auths table to JanrainAuth objects. Each row ties an identifier and a
 * provider id to a user id, and an object can also carry the provider's name and descriptive name
 * from janrain_providers. Finders hand a parameter map, the table name and a projection to the
 * inherited findByParams, then turn the resulting DbRowSet into one object or a list, each new
 * instance copying its own columns in initFromRowSet. Writes pass DbOperation objects straight to
 * DbHelper. The two provider fields are filled only when a query's result includes the aliased
 * provider columns, which the default projection does not request.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.JanrainAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseJanrainAuth extends BaseModel {
    /**
     * Of these, providerName and providerDescriptiveName have no column in janrain_auths; they are
     * set only from the aliased columns listed in PROJECTION_MAP and otherwise stay null.
     */
    public long id;
    public String identifier;
    public long providerId;
    public long userId;
    public String username;
    public String providerName;
    public String providerDescriptiveName;

    public static final String COL_ID = "_id";
    public static final String COL_IDENTIFIER = "identifier";
    public static final String COL_PROVIDER_ID = "provider_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_USERNAME = "username";
    /**
     * Alias names for columns read from janrain_providers; neither appears in CREATE_SQL or in
     * PROJECTION.
     */
    public static final String A_COL_PROVIDER_NAME = "provider_name";
    public static final String A_COL_PROVIDER_DESCRIPTIVE_NAME = "provider_descriptive_name";

    /**
     * Table-qualified forms of this table's columns, also used by BaseJanrainProvider to build its
     * own select expressions.
     */
    public static final String Q_COL_ID = "janrain_auths._id";
    public static final String Q_COL_IDENTIFIER = "janrain_auths.identifier";
    public static final String Q_COL_PROVIDER_ID = "janrain_auths.provider_id";
    public static final String Q_COL_USER_ID = "janrain_auths.user_id";
    public static final String Q_COL_USERNAME = "janrain_auths.username";

    public static final String TABLE_NAME = "janrain_auths";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS janrain_auths;";
    /**
     * provider_id is UNIQUE, so at most one row may exist per provider id and a second insert with
     * the same value breaks the constraint; username is the only nullable column, and user_id is
     * NOT NULL.
     */
    public static final String CREATE_SQL = "CREATE TABLE janrain_auths (_id INTEGER PRIMARY KEY"
        + " AUTOINCREMENT, identifier TEXT NOT NULL, provider_id INTEGER NOT NULL UNIQUE, user_id"
        + " INTEGER NOT NULL, username TEXT);";
    public static final String DELETE_SQL = "DELETE FROM janrain_auths;";

    /**
     * Leaves out both provider aliases, so the finders without a projection argument return
     * objects whose provider fields stay null.
     */
    public static final String[] PROJECTION = {
        COL_ID,
        COL_IDENTIFIER,
        COL_PROVIDER_ID,
        COL_USER_ID,
        COL_USERNAME
    };

    /**
     * Maps a bare name to a select expression with an alias, e.g. "user_id" to
     * "janrain_auths.user_id AS user_id", keeping the bare name that initFromRowSet checks.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_IDENTIFIER, Q_COL_IDENTIFIER + " AS " + COL_IDENTIFIER);
        PROJECTION_MAP.put(COL_PROVIDER_ID, Q_COL_PROVIDER_ID + " AS " + COL_PROVIDER_ID);
        PROJECTION_MAP.put(COL_USER_ID, Q_COL_USER_ID + " AS " + COL_USER_ID);
        PROJECTION_MAP.put(COL_USERNAME, Q_COL_USERNAME + " AS " + COL_USERNAME);
        // These two expressions name janrain_providers columns, so they resolve only in a query
        // that includes that table.
        PROJECTION_MAP.put(A_COL_PROVIDER_NAME, "janrain_providers.name AS " + A_COL_PROVIDER_NAME);
        PROJECTION_MAP.put(A_COL_PROVIDER_DESCRIPTIVE_NAME, "janrain_providers.descriptive_name AS" 
            + " " + A_COL_PROVIDER_DESCRIPTIVE_NAME);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public long getProviderId() {
        return providerId;
    }

    public void setProviderId(long providerId) {
        this.providerId = providerId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getProviderDescriptiveName() {
        return providerDescriptiveName;
    }

    public void setProviderDescriptiveName(String providerDescriptiveName) {
        this.providerDescriptiveName = providerDescriptiveName;
    }

    public static JanrainAuth findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    public static JanrainAuth findById(DbHelper dbHelper, String[] projection, long id) {
        // Only puts the id under the key "id"; how that key becomes a condition is left to the
        // inherited findByParams.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);

        return findByParams(dbHelper, projection, args);
    }

    /**
     * The row set is not read; a plain new JanrainAuth is returned and filled afterwards by
     * initFromRowSet.
     */
    public static JanrainAuth getEmptyInstance(DbRowSet rowSet) {
        return new JanrainAuth();
    }

    public static JanrainAuth findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    public static JanrainAuth findByParams(DbHelper dbHelper, String[] projection, Map<String,
            Object> params) {

        // Null when there is no row set or it has no rows; with several matching rows the last one
        // is returned, because createFromRowSet keeps only the final object.
        JanrainAuth obj = null;

        DbRowSet rowSet = findByParams(dbHelper, JanrainAuth.TABLE_NAME, projection, params);
        if (rowSet != null) {
            obj = createFromRowSet(rowSet);
        }

        return obj;
    }

    public static List<JanrainAuth> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    public static List<JanrainAuth> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params) {

        // Null when no row set is returned, but an empty list when the row set has no rows.
        List<JanrainAuth> objs = null;

        DbRowSet rowSet = findByParams(dbHelper, JanrainAuth.TABLE_NAME, projection, params);
        if (rowSet != null) {
            objs = new ArrayList<JanrainAuth>();

            rowSet.moveToFirst();
            while (!rowSet.isAfterLast()) {
                // Called through JanrainAuth, so a static getEmptyInstance declared on that
                // subclass hides the one here.
                JanrainAuth obj = JanrainAuth.getEmptyInstance(rowSet);

                obj.initFromRowSet(rowSet);
                objs.add(obj);

                rowSet.moveToNext();
            }

            // Released only after every row is copied, since each object reads from the row the
            // cursor is on.
            rowSet.cleanup();
        }

        return objs;
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findRowSetByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Unlike the other finders, this one does not call cleanup; the caller owns the returned row
     * set and must release it.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params) {

        DbRowSet rowSet = findByParams(dbHelper, JanrainAuth.TABLE_NAME, projection, params);

        return rowSet;
    }

    /**
     * Every row is read, but each pass replaces obj, so with rows A and B the object from B is
     * returned, and with no rows the result is null. With cleanup false the row set stays open,
     * positioned past its last row.
     */
    public static JanrainAuth createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        rowSet.moveToFirst();

        JanrainAuth obj = null;
        while (!rowSet.isAfterLast()) {
            obj = JanrainAuth.getEmptyInstance(rowSet);
            obj.initFromRowSet(rowSet);

            rowSet.moveToNext();
        }

        if (cleanup) rowSet.cleanup();

        return obj;
    }

    public static JanrainAuth createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<JanrainAuth> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Never returns null: a row set with no rows gives an empty list.
     */
    public static List<JanrainAuth> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        ArrayList<JanrainAuth> list = new ArrayList<JanrainAuth>();

        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            JanrainAuth obj = JanrainAuth.getEmptyInstance(rowSet);

            obj.initFromRowSet(rowSet);
            list.add(obj);

            rowSet.moveToNext();
        }

        if (cleanup) rowSet.cleanup();

        return list;
    }

    /**
     * Copies only the columns present in the row set, so the provider fields are set only when the
     * query selected their aliases; provider_id and user_id are read as longs, and unknown column
     * names are skipped.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        String[] colNames = rowSet.getColumnNames();
        for (String colName : colNames) {
            if (colName.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (colName.equals(COL_IDENTIFIER)) {
                identifier = rowSet.getString(COL_IDENTIFIER);
            } else if (colName.equals(COL_PROVIDER_ID)) {
                providerId = rowSet.getLong(COL_PROVIDER_ID);
            } else if (colName.equals(COL_USER_ID)) {
                userId = rowSet.getLong(COL_USER_ID);
            } else if (colName.equals(COL_USERNAME)) {
                username = rowSet.getString(COL_USERNAME);
            } else if (colName.equals(A_COL_PROVIDER_NAME)) {
                providerName = rowSet.getString(A_COL_PROVIDER_NAME);
            } else if (colName.equals(A_COL_PROVIDER_DESCRIPTIVE_NAME)) {
                providerDescriptiveName = rowSet.getString(A_COL_PROVIDER_DESCRIPTIVE_NAME);
            }
        }
    }

    /**
     * Any exception from the helper passes straight through to the caller.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> ops)
            throws Exception {

        dbHelper.batchProcess(ops, JanrainAuth.TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation op)
            throws Exception {

        dbHelper.processOperation(op, JanrainAuth.TABLE_NAME);
    }

    /**
     * Unlike the two methods above, no table name is handed to the helper; the returned long comes
     * straight from the helper's insert.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation op)
            throws Exception {

        return dbHelper.processInsertOperation(op);
    }
}
