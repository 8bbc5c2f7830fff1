/*
 * Reads and writes rows of the leads table as Lead objects. A lookup hands TABLE_NAME and a
 * projection to the inherited four-argument findByParams. createFromRowSet or createAllFromRowSet
 * then rewinds the DbRowSet that comes back, fills one Lead per row through getEmptyInstance and
 * initFromRowSet, and cleans it up unless the caller keeps it. Inserts, updates and batches go
 * straight to DbHelper as DbOperation objects. CREATE_SQL lets each user and exhibitor pair hold
 * at most one row.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Lead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for leads: a user (user_id) an exhibitor (exhibitor_id) has collected.
 */
public class BaseLead extends BaseModel {
    /**
     * Prefix for every Q_COL_ name and the table that batchProcess and processOperation name to
     * the helper.
     */
    public static final String TABLE_NAME = "leads";

    public static final String COL_ID = "_id";
    /**
     * user_id and exhibitor_id are both NOT NULL and together form the table's unique key.
     */
    public static final String COL_USER_ID = "user_id";
    public static final String COL_EXHIBITOR_ID = "exhibitor_id";
    /**
     * The name and notes columns are nullable TEXT read with getString.
     */
    public static final String COL_FIRST_NAME = "first_name";
    public static final String COL_LAST_NAME = "last_name";
    public static final String COL_NOTES = "notes";
    public static final String COL_UPDATED_ON = "updated_on";

    /**
     * Qualified forms such as leads.user_id keep references unambiguous when another table with a
     * user_id or _id is joined.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_USER_ID = TABLE_NAME + "." + COL_USER_ID;
    public static final String Q_COL_EXHIBITOR_ID = TABLE_NAME + "." + COL_EXHIBITOR_ID;
    public static final String Q_COL_FIRST_NAME = TABLE_NAME + "." + COL_FIRST_NAME;
    public static final String Q_COL_LAST_NAME = TABLE_NAME + "." + COL_LAST_NAME;
    public static final String Q_COL_NOTES = TABLE_NAME + "." + COL_NOTES;
    public static final String Q_COL_UPDATED_ON = TABLE_NAME + "." + COL_UPDATED_ON;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_USER_ID,
        COL_EXHIBITOR_ID,
        COL_FIRST_NAME,
        COL_LAST_NAME,
        COL_NOTES,
        COL_UPDATED_ON
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Each entry aliases the qualified column back to its bare name, e.g. leads.notes AS
        // notes, which is the key initFromRowSet matches.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_USER_ID, Q_COL_USER_ID + " AS " + COL_USER_ID);
        PROJECTION_MAP.put(COL_EXHIBITOR_ID, Q_COL_EXHIBITOR_ID + " AS " + COL_EXHIBITOR_ID);
        PROJECTION_MAP.put(COL_FIRST_NAME, Q_COL_FIRST_NAME + " AS " + COL_FIRST_NAME);
        PROJECTION_MAP.put(COL_LAST_NAME, Q_COL_LAST_NAME + " AS " + COL_LAST_NAME);
        PROJECTION_MAP.put(COL_NOTES, Q_COL_NOTES + " AS " + COL_NOTES);
        PROJECTION_MAP.put(COL_UPDATED_ON, Q_COL_UPDATED_ON + " AS " + COL_UPDATED_ON);
    }

    /**
     * Both ids read 0 and the strings null until a row with those columns is loaded.
     */
    public long id;
    public long userId;
    public long exhibitorId;
    public String firstName;
    public String lastName;
    public String notes;
    /**
     * Kept as text; this class does not parse or compare it.
     */
    public String updatedOn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Looks up by row id with every column of the default PROJECTION.
     */
    public static Lead findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Lead findById(DbHelper dbHelper, String[] projection, long id) {
        // A new one-entry map per call; the long is boxed when it is put in.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        // Single-result path, so the row set is already cleaned up when this returns.
        return findByParams(dbHelper, projection, params);
    }

    /**
     * The row set is not read. The create methods call Lead.getEmptyInstance, which binds
     * statically, so a getEmptyInstance declared in Lead would be used there instead.
     */
    public static Lead getEmptyInstance(DbRowSet rowSet) {
        return new Lead();
    }

    public static Lead findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Lead findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // This class adds only TABLE_NAME; how params become a query is up to the inherited
        // BaseModel method.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        // Returning here keeps createFromRowSet from calling row set methods on null.
        if (rowSet == null) {
            return null;
        }

        // Because of UNIQUE(user_id, exhibitor_id), params naming both ids can match at most one
        // row; looser params may match several, and only the last is kept.
        return createFromRowSet(rowSet);
    }

    public static List<Lead> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Lead> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // Same query as the single-result form, with every matching row kept.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Example: an exhibitor with four leads gives four Leads in row order; none gives an empty
        // list.
        return createAllFromRowSet(rowSet);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findRowSetByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns the row set uncleaned; the caller must release it.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // Skips building models; the caller owns the row set and must release it.
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static Lead createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Lead model = null;
        // Rewinds, so the loop sees every row whatever the cursor position was.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // A new Lead per row, overwritten on each pass, so the last row's Lead is the one
            // returned.
            model = Lead.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        // With cleanup true the row set is released here and must not be read again.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static Lead createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Lead> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Lead> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Lead> models = new ArrayList<Lead>();
        // Starts from the first row so the list is complete.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Each row gets its own Lead, so fields missing from the projection keep Java defaults
            // rather than another row's values.
            Lead model = Lead.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    /**
     * Applies every operation with TABLE_NAME; exceptions from the helper reach the caller.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Only the operation is passed, without TABLE_NAME, and the helper's long is returned as is.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Loops over the row set's columns, not the fields, so a projection of only notes changes
        // notes and leaves the other fields as they were.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_USER_ID)) {
                userId = rowSet.getLong(COL_USER_ID);
            } else if (key.equals(COL_EXHIBITOR_ID)) {
                exhibitorId = rowSet.getLong(COL_EXHIBITOR_ID);
            } else if (key.equals(COL_FIRST_NAME)) {
                firstName = rowSet.getString(COL_FIRST_NAME);
            } else if (key.equals(COL_LAST_NAME)) {
                lastName = rowSet.getString(COL_LAST_NAME);
            } else if (key.equals(COL_NOTES)) {
                notes = rowSet.getString(COL_NOTES);
            } else if (key.equals(COL_UPDATED_ON)) {
                updatedOn = rowSet.getString(COL_UPDATED_ON);
            }
        }
    }

    /**
     * UNIQUE(user_id, exhibitor_id) allows one lead per user per exhibitor, so a plain second
     * insert of the same pair is rejected by SQLite. AUTOINCREMENT keeps _id values from being
     * reused.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_USER_ID + " INTEGER NOT NULL, " +
        COL_EXHIBITOR_ID + " INTEGER NOT NULL, " +
        COL_FIRST_NAME + " TEXT, " +
        COL_LAST_NAME + " TEXT, " +
        COL_NOTES + " TEXT, " +
        COL_UPDATED_ON + " TEXT, " +
        "UNIQUE(user_id, exhibitor_id)" +
        ");";

    /**
     * Empties the table but keeps its schema and unique key; SQLite does not reset the
     * AUTOINCREMENT counter on a DELETE.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS lets this run on a database that never had the table.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
