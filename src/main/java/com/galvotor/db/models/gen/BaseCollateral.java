/*
 * Maps rows of the collateral table to Collateral models. Two extra values come from other tables:
 * PROJECTION_MAP selects collateral_links.z_id as owner_id and items.display_value as
 * owner_display_value. They reach ownerId and ownerDisplayValue only when a query joins those
 * tables and requests the aliases. The default PROJECTION holds just the table's seven columns.
 * Reads flow through the inherited finder into createFromRowSet or createAllFromRowSet, which fill
 * models with initFromRowSet and release the row set by default. Writes go to DbHelper unchanged.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Collateral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for collateral (documents, links, media). Its owner items are kept in
 * collateral_links, and the collateral_owners view lists each item that owns collateral once.
 * owner_type_id is the first owner's type. CollateralQueryBuilder always joins the owners, so the
 * A_COL_* values are available to every query.
 */
public class BaseCollateral extends BaseModel {
    /**
     * Names the table for the inherited finder and for batchProcess and processOperation; Q_COL_
     * names start with "collateral.".
     */
    public static final String TABLE_NAME = "collateral";

    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_TYPE = "type";
    public static final String COL_URI = "uri";
    public static final String COL_MIME_TYPE = "mime_type";
    /**
     * A real column of collateral that holds an int, separate from the owner_id alias that only a
     * join supplies.
     */
    public static final String COL_OWNER_TYPE_ID = "owner_type_id";
    /**
     * Stored as TEXT and read with getString, so updatedOn holds the text exactly as stored, with
     * no date parsing.
     */
    public static final String COL_UPDATED_ON = "updated_on";

    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_NAME = TABLE_NAME + "." + COL_NAME;
    public static final String Q_COL_TYPE = TABLE_NAME + "." + COL_TYPE;
    public static final String Q_COL_URI = TABLE_NAME + "." + COL_URI;
    public static final String Q_COL_MIME_TYPE = TABLE_NAME + "." + COL_MIME_TYPE;
    public static final String Q_COL_OWNER_TYPE_ID = TABLE_NAME + "." + COL_OWNER_TYPE_ID;
    public static final String Q_COL_UPDATED_ON = TABLE_NAME + "." + COL_UPDATED_ON;

    /**
     * Aliases for values of joined tables: not columns of collateral, so they are not in CREATE_SQL.
     */
    public static final String A_COL_OWNER_ID = "owner_id";
    /**
     * Read with getString, whereas owner_id is read with getLong.
     */
    public static final String A_COL_OWNER_DISPLAY_VALUE = "owner_display_value";

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_NAME,
        COL_TYPE,
        COL_URI,
        COL_MIME_TYPE,
        COL_OWNER_TYPE_ID,
        COL_UPDATED_ON
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Each own column is mapped as "collateral.<name> AS <name>", for example "collateral.uri
        // AS uri", so joined queries still return plain names.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_NAME, Q_COL_NAME + " AS " + COL_NAME);
        PROJECTION_MAP.put(COL_TYPE, Q_COL_TYPE + " AS " + COL_TYPE);
        PROJECTION_MAP.put(COL_URI, Q_COL_URI + " AS " + COL_URI);
        PROJECTION_MAP.put(COL_MIME_TYPE, Q_COL_MIME_TYPE + " AS " + COL_MIME_TYPE);
        PROJECTION_MAP.put(COL_OWNER_TYPE_ID, Q_COL_OWNER_TYPE_ID + " AS " + COL_OWNER_TYPE_ID);
        PROJECTION_MAP.put(COL_UPDATED_ON, Q_COL_UPDATED_ON + " AS " + COL_UPDATED_ON);
        // These two expressions name collateral_links and items directly, so they work only in
        // queries that join tables under exactly those names. If a join gives several rows for one
        // collateral, findByParams keeps only the last row and findAllByParams returns one model
        // per row.
        PROJECTION_MAP.put(A_COL_OWNER_ID, "collateral_links.z_id AS " + A_COL_OWNER_ID);
        PROJECTION_MAP.put(A_COL_OWNER_DISPLAY_VALUE, "items.display_value AS " + A_COL_OWNER_DISPLAY_VALUE);
    }

    /**
     * Public fields, also reached through the accessors below. ownerId and ownerDisplayValue have
     * no column in collateral and stay 0 and null unless their aliases are in the row set.
     */
    public long id;
    public String name;
    public String type;
    public String uri;
    public String mimeType;
    /**
     * Read with getInt, so it holds an int.
     */
    public int ownerTypeId;
    public String updatedOn;
    public long ownerId;
    public String ownerDisplayValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getOwnerTypeId() {
        return ownerTypeId;
    }

    public void setOwnerTypeId(int ownerTypeId) {
        this.ownerTypeId = ownerTypeId;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerDisplayValue() {
        return ownerDisplayValue;
    }

    public void setOwnerDisplayValue(String ownerDisplayValue) {
        this.ownerDisplayValue = ownerDisplayValue;
    }

    /**
     * Uses the default PROJECTION, which has no owner aliases, so ownerId and ownerDisplayValue of
     * the result stay at 0 and null.
     */
    public static Collateral findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Collateral findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * Ignores the row set and returns a new Collateral. The Collateral.getEmptyInstance calls
     * below resolve to a hiding static method in Collateral if one exists.
     */
    public static Collateral getEmptyInstance(DbRowSet rowSet) {
        return new Collateral();
    }

    public static Collateral findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Collateral findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // Reads through the inherited four-argument finder with TABLE_NAME and the caller's
        // projection.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Releases the row set before returning the model.
        return createFromRowSet(rowSet);
    }

    public static List<Collateral> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Collateral> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Builds the list and releases the row set.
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
        // Same query as findAllByParams, but the caller walks the rows and then releases the row
        // set.
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static Collateral createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Collateral model = null;
        // Rewinds so that the walk starts at the first row whatever the cursor's position.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Each row gets a fresh model, so an owner value from one row cannot leak into the
            // model of a later row; the last row's model is returned.
            model = Collateral.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        // Only releases the row set when asked to; with false the caller still holds it open.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static Collateral createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Collateral> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Collateral> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        // Stays empty when the row set has no rows, and that empty list is returned.
        List<Collateral> models = new ArrayList<Collateral>();
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            Collateral model = Collateral.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // Keeps the models in cursor order, with one entry per row, including duplicate rows
            // that a join may produce.
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        // Forwards the whole list with this table's name; exceptions pass to the caller.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // Passes only the operation, with no table name, and returns DbHelper's long result.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Matches each row set column against the seven own names and the two aliases. A partial
        // projection updates only the fields it names.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_NAME)) {
                name = rowSet.getString(COL_NAME);
            } else if (key.equals(COL_TYPE)) {
                type = rowSet.getString(COL_TYPE);
            } else if (key.equals(COL_URI)) {
                uri = rowSet.getString(COL_URI);
            } else if (key.equals(COL_MIME_TYPE)) {
                mimeType = rowSet.getString(COL_MIME_TYPE);
            } else if (key.equals(COL_OWNER_TYPE_ID)) {
                ownerTypeId = rowSet.getInt(COL_OWNER_TYPE_ID);
            } else if (key.equals(COL_UPDATED_ON)) {
                updatedOn = rowSet.getString(COL_UPDATED_ON);
            } else if (key.equals(A_COL_OWNER_ID)) {
                // Set only when owner_id is in the row set, which requires the collateral_links
                // join.
                ownerId = rowSet.getLong(A_COL_OWNER_ID);
            } else if (key.equals(A_COL_OWNER_DISPLAY_VALUE)) {
                ownerDisplayValue = rowSet.getString(A_COL_OWNER_DISPLAY_VALUE);
            }
        }
    }

    /**
     * Produces "CREATE TABLE collateral (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, ...);".
     * No column is NOT NULL, so an insert of only some values succeeds, and the owner aliases are
     * absent.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_NAME + " TEXT, " +
        COL_TYPE + " TEXT, " +
        COL_URI + " TEXT, " +
        COL_MIME_TYPE + " TEXT, " +
        COL_OWNER_TYPE_ID + " INTEGER, " +
        COL_UPDATED_ON + " TEXT" +
        ");";

    /**
     * Removes all collateral rows and keeps the table.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * Runs without error even when the table is missing.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
