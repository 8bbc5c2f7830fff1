/*
 * Reads and writes rows of the items table as Item objects. A lookup passes TABLE_NAME and a
 * projection to the inherited four-argument findByParams. The DbRowSet that comes back is turned
 * into Items by createFromRowSet, for one result, or createAllFromRowSet, for a list. Each rewinds
 * the row set, fills a new Item per row through initFromRowSet, then cleans the row set up unless
 * the caller keeps it. Changes bypass the models and go to DbHelper as DbOperation objects. The
 * bare names, their qualified forms, PROJECTION_MAP, the fields and CREATE_SQL must all agree for
 * a value to round-trip.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the items table: one searchable, listable row per conference object, keyed by
 * z_id (the object's id) and z_type_id (1 conference, 2 user, 3 exhibitor, 4 event, 6 meeting,
 * 7 poster, 10 post).
 */
public class BaseItem extends BaseModel {
    /**
     * Prefix for every Q_COL_ name and the table that batchProcess and processOperation name to
     * the helper.
     */
    public static final String TABLE_NAME = "items";

    /**
     * _id is the local row key, while z_id and z_type_id together name the object a row stands
     * for; two rows may share a z_id as long as their z_type_id differs.
     */
    public static final String COL_ID = "_id";
    public static final String COL_Z_ID = "z_id";
    public static final String COL_Z_TYPE_ID = "z_type_id";
    public static final String COL_DISPLAY_VALUE = "display_value";
    public static final String COL_SORT_VALUE = "sort_value";
    public static final String COL_SEARCH_VALUE = "search_value";
    /**
     * Like the other text columns below _id, z_id and z_type_id, this is nullable TEXT in
     * CREATE_SQL and is read with getString.
     */
    public static final String COL_ICON_URI = "icon_uri";
    public static final String COL_CONTENT = "content";
    /**
     * The timestamps are kept as TEXT and read with getString; this class never parses them.
     */
    public static final String COL_CREATED_ON = "created_on";
    public static final String COL_UPDATED_ON = "updated_on";

    /**
     * Qualified names such as items.z_id keep a query that joins items with another table holding
     * _id or icon_uri free of ambiguous columns.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_Z_ID = TABLE_NAME + "." + COL_Z_ID;
    public static final String Q_COL_Z_TYPE_ID = TABLE_NAME + "." + COL_Z_TYPE_ID;
    public static final String Q_COL_DISPLAY_VALUE = TABLE_NAME + "." + COL_DISPLAY_VALUE;
    public static final String Q_COL_SORT_VALUE = TABLE_NAME + "." + COL_SORT_VALUE;
    public static final String Q_COL_SEARCH_VALUE = TABLE_NAME + "." + COL_SEARCH_VALUE;
    public static final String Q_COL_ICON_URI = TABLE_NAME + "." + COL_ICON_URI;
    public static final String Q_COL_CONTENT = TABLE_NAME + "." + COL_CONTENT;
    public static final String Q_COL_CREATED_ON = TABLE_NAME + "." + COL_CREATED_ON;
    public static final String Q_COL_UPDATED_ON = TABLE_NAME + "." + COL_UPDATED_ON;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_Z_ID,
        COL_Z_TYPE_ID,
        COL_DISPLAY_VALUE,
        COL_SORT_VALUE,
        COL_SEARCH_VALUE,
        COL_ICON_URI,
        COL_CONTENT,
        COL_CREATED_ON,
        COL_UPDATED_ON
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Every entry aliases the qualified column back to its bare name, e.g. items.sort_value AS
        // sort_value, which is the key initFromRowSet matches.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_Z_ID, Q_COL_Z_ID + " AS " + COL_Z_ID);
        PROJECTION_MAP.put(COL_Z_TYPE_ID, Q_COL_Z_TYPE_ID + " AS " + COL_Z_TYPE_ID);
        PROJECTION_MAP.put(COL_DISPLAY_VALUE, Q_COL_DISPLAY_VALUE + " AS " + COL_DISPLAY_VALUE);
        PROJECTION_MAP.put(COL_SORT_VALUE, Q_COL_SORT_VALUE + " AS " + COL_SORT_VALUE);
        PROJECTION_MAP.put(COL_SEARCH_VALUE, Q_COL_SEARCH_VALUE + " AS " + COL_SEARCH_VALUE);
        PROJECTION_MAP.put(COL_ICON_URI, Q_COL_ICON_URI + " AS " + COL_ICON_URI);
        PROJECTION_MAP.put(COL_CONTENT, Q_COL_CONTENT + " AS " + COL_CONTENT);
        PROJECTION_MAP.put(COL_CREATED_ON, Q_COL_CREATED_ON + " AS " + COL_CREATED_ON);
        PROJECTION_MAP.put(COL_UPDATED_ON, Q_COL_UPDATED_ON + " AS " + COL_UPDATED_ON);
    }

    /**
     * Reads 0 until a row carrying _id has been loaded into this instance.
     */
    public long id;
    public long zId;
    /**
     * An int, unlike the long ids, and read with getInt.
     */
    public int zTypeId;
    /**
     * The String fields stay null unless their column was part of the projection that loaded this
     * instance.
     */
    public String displayValue;
    public String sortValue;
    public String searchValue;
    public String iconUri;
    public String content;
    public String createdOn;
    public String updatedOn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getZId() {
        return zId;
    }

    public void setZId(long zId) {
        this.zId = zId;
    }

    public int getZTypeId() {
        return zTypeId;
    }

    public void setZTypeId(int zTypeId) {
        this.zTypeId = zTypeId;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Searches with the full default PROJECTION.
     */
    public static Item findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Item findById(DbHelper dbHelper, String[] projection, long id) {
        // A new one-entry map per call; the long is boxed to a Long when it is put in.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        // Routed through the single-result path, so the row set is cleaned up before this returns.
        return findByParams(dbHelper, projection, params);
    }

    /**
     * The row set is not read. The create methods call Item.getEmptyInstance, which binds
     * statically, so a getEmptyInstance declared in Item itself would take this one's place there.
     */
    public static Item getEmptyInstance(DbRowSet rowSet) {
        return new Item();
    }

    /**
     * To load fewer fields, pass a narrower array to the three-argument form.
     */
    public static Item findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Item findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // Only TABLE_NAME is added here; how params become a query is up to the inherited
        // BaseModel method.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        // Returning here keeps createFromRowSet from calling row set methods on null.
        if (rowSet == null) {
            return null;
        }

        // With two matching rows, both are built and the second is returned.
        return createFromRowSet(rowSet);
    }

    public static List<Item> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Item> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // Same query as the single-result form; only what is done with the rows differs.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Example: zero rows give an empty, non-null list; five rows give five Items in row order.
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
        // Leaves cursor position and cleanup to the caller; createAllFromRowSet(rowSet, false) can
        // later build Items from it without releasing it.
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static Item createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Item model = null;
        // moveToFirst resets the cursor, so the loop covers every row even if the row set was read
        // before.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Overwrites the previous Item on each pass, so only the one from the final row is
            // kept.
            model = Item.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        // The row set is released only after all rows are read, and with cleanup true it must not
        // be touched again.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static Item createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Item> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Item> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Item> models = new ArrayList<Item>();
        // Rewinds so the list always starts with the first row.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Each row gets its own Item, so a column missing from the projection leaves its Java
            // default rather than another row's value.
            Item model = Item.getEmptyInstance(rowSet);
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
     * All operations are handed over with TABLE_NAME; any exception from the helper reaches the
     * caller.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Only the operation is passed, without TABLE_NAME, and the helper's long is returned
     * unchanged.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Loops over the row set's column names rather than the fields, so a projection of only
        // z_id and display_value updates just those two and leaves the rest as they were.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_Z_ID)) {
                zId = rowSet.getLong(COL_Z_ID);
            } else if (key.equals(COL_Z_TYPE_ID)) {
                // z_type_id is the one value read with getInt; both ids are read with getLong.
                zTypeId = rowSet.getInt(COL_Z_TYPE_ID);
            } else if (key.equals(COL_DISPLAY_VALUE)) {
                displayValue = rowSet.getString(COL_DISPLAY_VALUE);
            } else if (key.equals(COL_SORT_VALUE)) {
                sortValue = rowSet.getString(COL_SORT_VALUE);
            } else if (key.equals(COL_SEARCH_VALUE)) {
                searchValue = rowSet.getString(COL_SEARCH_VALUE);
            } else if (key.equals(COL_ICON_URI)) {
                iconUri = rowSet.getString(COL_ICON_URI);
            } else if (key.equals(COL_CONTENT)) {
                content = rowSet.getString(COL_CONTENT);
            } else if (key.equals(COL_CREATED_ON)) {
                createdOn = rowSet.getString(COL_CREATED_ON);
            } else if (key.equals(COL_UPDATED_ON)) {
                updatedOn = rowSet.getString(COL_UPDATED_ON);
            }
        }
    }

    /**
     * UNIQUE(z_id, z_type_id) lets a replace without _id take the place of the object's old row.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_Z_ID + " INTEGER NOT NULL, " +
        COL_Z_TYPE_ID + " INTEGER NOT NULL, " +
        COL_DISPLAY_VALUE + " TEXT, " +
        COL_SORT_VALUE + " TEXT, " +
        COL_SEARCH_VALUE + " TEXT, " +
        COL_ICON_URI + " TEXT, " +
        COL_CONTENT + " TEXT, " +
        COL_CREATED_ON + " TEXT, " +
        COL_UPDATED_ON + " TEXT, " +
        "UNIQUE(z_id, z_type_id)" +
        ");";

    /**
     * Removes every row but keeps the table and its UNIQUE constraint; SQLite does not reset the
     * AUTOINCREMENT counter on a DELETE.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS lets this run even where the table was never created.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
