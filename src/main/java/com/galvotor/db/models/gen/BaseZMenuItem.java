/*
 * Maps rows of menu_items to ZMenuItem objects and holds the table's DDL. The authentication flag
 * is stored as a number and converted to a boolean on read. The finders pass a params map with
 * TABLE_NAME and a projection to the inherited four-argument findByParams. The resulting row set
 * becomes one model through createFromRowSet or a list through createAllFromRowSet, both running
 * initFromRowSet on each row. PROJECTION, PROJECTION_MAP and initFromRowSet key on the same COL_*
 * constants, and CREATE_SQL requires menu_id, path and level on every row.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.ZMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for menu_items. path places an item in its menu's tree: a child's path is its
 * parent's path, "/" and its own part, and level is its depth (1 at the top).
 */
public class BaseZMenuItem extends BaseModel {
    public static final String TABLE_NAME = "menu_items";

    public static final String COL_ID = "_id";
    public static final String COL_MENU_ID = "menu_id";
    public static final String COL_PATH = "path";
    public static final String COL_LEVEL = "level";
    public static final String COL_LABEL = "label";
    public static final String COL_ACTION_TYPE = "action_type";
    public static final String COL_AUTHENTICATION_REQUIRED = "authentication_required";

    /**
     * Qualified as menu_items.<column> for the select list built from PROJECTION_MAP.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_MENU_ID = TABLE_NAME + "." + COL_MENU_ID;
    public static final String Q_COL_PATH = TABLE_NAME + "." + COL_PATH;
    public static final String Q_COL_LEVEL = TABLE_NAME + "." + COL_LEVEL;
    public static final String Q_COL_LABEL = TABLE_NAME + "." + COL_LABEL;
    public static final String Q_COL_ACTION_TYPE = TABLE_NAME + "." + COL_ACTION_TYPE;
    public static final String Q_COL_AUTHENTICATION_REQUIRED = TABLE_NAME + "." + COL_AUTHENTICATION_REQUIRED;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_MENU_ID,
        COL_PATH,
        COL_LEVEL,
        COL_LABEL,
        COL_ACTION_TYPE,
        COL_AUTHENTICATION_REQUIRED
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Each alias returns the value under its bare column name, e.g. menu_items.level AS level,
        // so initFromRowSet can match it.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_MENU_ID, Q_COL_MENU_ID + " AS " + COL_MENU_ID);
        PROJECTION_MAP.put(COL_PATH, Q_COL_PATH + " AS " + COL_PATH);
        PROJECTION_MAP.put(COL_LEVEL, Q_COL_LEVEL + " AS " + COL_LEVEL);
        PROJECTION_MAP.put(COL_LABEL, Q_COL_LABEL + " AS " + COL_LABEL);
        PROJECTION_MAP.put(COL_ACTION_TYPE, Q_COL_ACTION_TYPE + " AS " + COL_ACTION_TYPE);
        PROJECTION_MAP.put(COL_AUTHENTICATION_REQUIRED, Q_COL_AUTHENTICATION_REQUIRED + " AS " + COL_AUTHENTICATION_REQUIRED);
    }

    public long id;
    public long menuId;
    /**
     * Null only on an object not yet filled, since CREATE_SQL declares path NOT NULL for stored
     * rows.
     */
    public String path;
    /**
     * Read with getInt, so it is an int, unlike the long ids.
     */
    public int level;
    public String label;
    public String actionType;
    /**
     * Defaults to false, which is also what any stored value other than 1 turns into.
     */
    public boolean authenticationRequired;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns the flag as last set or read; it is false until then.
     */
    public boolean authenticationRequired() {
        return authenticationRequired;
    }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    public static ZMenuItem findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static ZMenuItem findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The key is "id", not COL_ID; the inherited findByParams decides how it is matched.
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * Ignores the row set and returns a new ZMenuItem with default fields.
     */
    public static ZMenuItem getEmptyInstance(DbRowSet rowSet) {
        return new ZMenuItem();
    }

    public static ZMenuItem findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static ZMenuItem findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // Goes to the inherited four-argument findByParams with TABLE_NAME, not back to this
        // method.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // The one-argument createFromRowSet passes cleanup true, so the row set is released here.
        return createFromRowSet(rowSet);
    }

    public static List<ZMenuItem> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<ZMenuItem> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Cleanup is true, so the row set is closed once the list is built.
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
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static ZMenuItem createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        ZMenuItem model = null;
        // Rewinds so that earlier reads of the same row set do not cause rows to be skipped.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // The call is bound at compile time, so a static getEmptyInstance in ZMenuItem would
            // replace the one here.
            model = ZMenuItem.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // With three matching items, three models are built and only the third survives.
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static ZMenuItem createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<ZMenuItem> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<ZMenuItem> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<ZMenuItem> models = new ArrayList<ZMenuItem>();
        // Rewinds so every row is read, whatever the cursor position was.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            ZMenuItem model = ZMenuItem.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // One distinct model per row, appended in the row set's order.
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        // Sends all operations with TABLE_NAME in a single DbHelper call; exceptions propagate.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // Returns the long that dbHelper.processInsertOperation yields for the operation.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Visits only the columns actually returned, so a projection of path and level leaves
        // label, actionType and the flag as they were.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_MENU_ID)) {
                // menu_id is read as a long, matching the long ids.
                menuId = rowSet.getLong(COL_MENU_ID);
            } else if (key.equals(COL_PATH)) {
                path = rowSet.getString(COL_PATH);
            } else if (key.equals(COL_LEVEL)) {
                level = rowSet.getInt(COL_LEVEL);
            } else if (key.equals(COL_LABEL)) {
                label = rowSet.getString(COL_LABEL);
            } else if (key.equals(COL_ACTION_TYPE)) {
                actionType = rowSet.getString(COL_ACTION_TYPE);
            } else if (key.equals(COL_AUTHENTICATION_REQUIRED)) {
                // A stored 2 or -1 reads back as false here, the same as 0.
                authenticationRequired = rowSet.getInt(COL_AUTHENTICATION_REQUIRED) == 1;
            }
        }
    }

    /**
     * NOT NULL makes inserts without menu_id, path or level fail. SQLite stores the BOOLEAN column
     * as a number, which is why it is read with getInt.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_MENU_ID + " INTEGER NOT NULL, " +
        COL_PATH + " TEXT NOT NULL, " +
        COL_LEVEL + " INTEGER NOT NULL, " +
        COL_LABEL + " TEXT, " +
        COL_ACTION_TYPE + " TEXT, " +
        COL_AUTHENTICATION_REQUIRED + " BOOLEAN" +
        ");";

    /**
     * Clears every row while keeping the table and schema.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS lets this run without error when the table is already gone.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
