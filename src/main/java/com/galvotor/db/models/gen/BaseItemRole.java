/*
 * Turns rows of the item_roles table, optionally joined with the target item, into ItemRole
 * objects. Queries go through the inherited four-argument findByParams with TABLE_NAME and a
 * projection. createFromRowSet or createAllFromRowSet then rewinds the returned DbRowSet, reads it
 * row by row through getEmptyInstance and initFromRowSet, and cleans it up by default.
 * PROJECTION_MAP holds the table's own columns plus two values taken from target_items, and
 * initFromRowSet fills name and iconUri only when those aliases appear in the row set. Writes go
 * to DbHelper as DbOperation objects.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.ItemRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for item_roles: a typed link from one item to another (3001 exhibitor to contact,
 * 4001 event to speaker, 6000 event to participant, 8000 poster to event). The A_COL_* values are
 * the target item's and are set only when the query joins it (query_type 1).
 */
public class BaseItemRole extends BaseModel {
    /**
     * Prefix for the Q_COL_ names and the table that batchProcess and processOperation name to the
     * helper.
     */
    public static final String TABLE_NAME = "item_roles";

    /**
     * A link is read as source, then role, then target; each end is an id paired with a type id.
     */
    public static final String COL_ID = "_id";
    public static final String COL_SOURCE_ID = "source_id";
    public static final String COL_SOURCE_TYPE_ID = "source_type_id";
    public static final String COL_ROLE_ID = "role_id";
    public static final String COL_TARGET_ID = "target_id";
    public static final String COL_TARGET_TYPE_ID = "target_type_id";
    /**
     * The only own column that is nullable TEXT; every other own column is NOT NULL.
     */
    public static final String COL_STATE = "state";

    /**
     * Qualified forms such as item_roles.source_id; a joined table's own _id cannot make a
     * reference through them ambiguous.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_SOURCE_ID = TABLE_NAME + "." + COL_SOURCE_ID;
    public static final String Q_COL_SOURCE_TYPE_ID = TABLE_NAME + "." + COL_SOURCE_TYPE_ID;
    public static final String Q_COL_ROLE_ID = TABLE_NAME + "." + COL_ROLE_ID;
    public static final String Q_COL_TARGET_ID = TABLE_NAME + "." + COL_TARGET_ID;
    public static final String Q_COL_TARGET_TYPE_ID = TABLE_NAME + "." + COL_TARGET_TYPE_ID;
    public static final String Q_COL_STATE = TABLE_NAME + "." + COL_STATE;

    /**
     * Aliases for values of joined tables: not columns of item_roles, so they are not in CREATE_SQL.
     */
    public static final String A_COL_NAME = "name";
    /**
     * Both aliases are bare names, so the row set exposes them as name and icon_uri, the keys
     * initFromRowSet checks.
     */
    public static final String A_COL_ICON_URI = "icon_uri";

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_SOURCE_ID,
        COL_SOURCE_TYPE_ID,
        COL_ROLE_ID,
        COL_TARGET_ID,
        COL_TARGET_TYPE_ID,
        COL_STATE
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Own columns map through their qualified names, e.g. item_roles._id AS _id, so the result
        // keeps bare names even when target_items is joined in.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_SOURCE_ID, Q_COL_SOURCE_ID + " AS " + COL_SOURCE_ID);
        PROJECTION_MAP.put(COL_SOURCE_TYPE_ID, Q_COL_SOURCE_TYPE_ID + " AS " + COL_SOURCE_TYPE_ID);
        PROJECTION_MAP.put(COL_ROLE_ID, Q_COL_ROLE_ID + " AS " + COL_ROLE_ID);
        PROJECTION_MAP.put(COL_TARGET_ID, Q_COL_TARGET_ID + " AS " + COL_TARGET_ID);
        PROJECTION_MAP.put(COL_TARGET_TYPE_ID, Q_COL_TARGET_TYPE_ID + " AS " + COL_TARGET_TYPE_ID);
        PROJECTION_MAP.put(COL_STATE, Q_COL_STATE + " AS " + COL_STATE);
        // Valid SQL only when the query's FROM clause has a table or alias called target_items;
        // asking for name without that join makes the query fail.
        PROJECTION_MAP.put(A_COL_NAME, "target_items.display_value AS " + A_COL_NAME);
        // Same requirement as name: this value comes from target_items, not from item_roles.
        PROJECTION_MAP.put(A_COL_ICON_URI, "target_items.icon_uri AS " + A_COL_ICON_URI);
    }

    /**
     * The ids of both ends are long and the type and role ids int, matching how initFromRowSet
     * reads them.
     */
    public long id;
    public long sourceId;
    public int sourceTypeId;
    public int roleId;
    public long targetId;
    public int targetTypeId;
    /**
     * Free TEXT; this class gives it no meaning.
     */
    public String state;
    /**
     * Not stored in item_roles; these stay null unless the row set carries the joined aliases.
     */
    public String name;
    public String iconUri;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceTypeId() {
        return sourceTypeId;
    }

    public void setSourceTypeId(int sourceTypeId) {
        this.sourceTypeId = sourceTypeId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getTargetTypeId() {
        return targetTypeId;
    }

    public void setTargetTypeId(int targetTypeId) {
        this.targetTypeId = targetTypeId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    /**
     * Uses the default PROJECTION, which has no joined values, so name and iconUri stay null on
     * the result.
     */
    public static ItemRole findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static ItemRole findById(DbHelper dbHelper, String[] projection, long id) {
        // A new map per call, holding only the boxed id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        // Single-result path, so the row set is already cleaned up when this returns.
        return findByParams(dbHelper, projection, params);
    }

    /**
     * The row set is not read. The create methods call ItemRole.getEmptyInstance, which binds
     * statically, so a getEmptyInstance declared in ItemRole would be used there instead.
     */
    public static ItemRole getEmptyInstance(DbRowSet rowSet) {
        return new ItemRole();
    }

    public static ItemRole findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static ItemRole findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // This class adds only TABLE_NAME; whether target_items is joined depends on the inherited
        // BaseModel method and the params given.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        // Returning here keeps createFromRowSet from working on a null row set.
        if (rowSet == null) {
            return null;
        }

        // Example: a source with three links matched here gives back only the ItemRole for the
        // third row.
        return createFromRowSet(rowSet);
    }

    public static List<ItemRole> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<ItemRole> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // Use this rather than findByParams when one source has several links, since findByParams
        // keeps only the last.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Zero rows give an empty list, not null.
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
        // The caller gets the raw rows, including any joined name and icon_uri, and must release
        // them.
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static ItemRole createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        ItemRole model = null;
        // Rewinds, so rows already read are not skipped.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // A new instance per row; only the last one survives the loop.
            model = ItemRole.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        // When cleanup is true the row set is released here and must not be used again.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static ItemRole createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<ItemRole> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<ItemRole> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<ItemRole> models = new ArrayList<ItemRole>();
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Each row gets its own instance, so joined values from one row never show up on
            // another.
            ItemRole model = ItemRole.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }

        // Passing false lets the caller keep reading the same row set after the list is built.
        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    /**
     * Every operation is applied with TABLE_NAME; exceptions from the helper reach the caller.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Unlike the two methods above, TABLE_NAME is not passed; the helper's long is returned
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
        // With the default PROJECTION only the seven own columns arrive, so name and iconUri keep
        // whatever they held before; on a fresh instance that is null.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_SOURCE_ID)) {
                sourceId = rowSet.getLong(COL_SOURCE_ID);
            } else if (key.equals(COL_SOURCE_TYPE_ID)) {
                sourceTypeId = rowSet.getInt(COL_SOURCE_TYPE_ID);
            } else if (key.equals(COL_ROLE_ID)) {
                roleId = rowSet.getInt(COL_ROLE_ID);
            } else if (key.equals(COL_TARGET_ID)) {
                targetId = rowSet.getLong(COL_TARGET_ID);
            } else if (key.equals(COL_TARGET_TYPE_ID)) {
                targetTypeId = rowSet.getInt(COL_TARGET_TYPE_ID);
            } else if (key.equals(COL_STATE)) {
                state = rowSet.getString(COL_STATE);
            } else if (key.equals(A_COL_NAME)) {
                // A projection that asks for name fills this field with the target's
                // display_value.
                name = rowSet.getString(A_COL_NAME);
            } else if (key.equals(A_COL_ICON_URI)) {
                iconUri = rowSet.getString(A_COL_ICON_URI);
            }
        }
    }

    /**
     * One row per link; replacing the same link keeps a single row.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_SOURCE_ID + " INTEGER NOT NULL, " +
        COL_SOURCE_TYPE_ID + " INTEGER NOT NULL, " +
        COL_ROLE_ID + " INTEGER NOT NULL, " +
        COL_TARGET_ID + " INTEGER NOT NULL, " +
        COL_TARGET_TYPE_ID + " INTEGER NOT NULL, " +
        COL_STATE + " TEXT, " +
        "UNIQUE(source_id, source_type_id, role_id, target_id, target_type_id)" +
        ");";

    /**
     * Clears every link but keeps the table and its UNIQUE constraint, so the same links can be
     * inserted again afterwards.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS makes this harmless when the table is already gone.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
