/*
 * Generated row model for the actions table, holding column names, schema SQL, qualified and
 * aliased projections, and fields with accessors. Its static finders run a query through
 * BaseModel.findByParams and turn the row set into Action objects. Every object comes from
 * Action.getEmptyInstance, so a row whose action_type names a subclass is read back as that
 * subclass. Writes go through DbHelper with the table name attached, except inserts, which pass
 * none.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the actions table: what a user or exhibitor did to an item, kept until it is sent.
 * sync_state_id is 1 while syncing, 2 pending and 3 failed. The target's name and icon are
 * aliases of its items row (ActionQueryBuilder with full_query).
 */
public class BaseAction extends BaseModel {
    public static final String TABLE_NAME = "actions";
    /**
     * Bare column names serve as ColumnValues keys and row set column names; the Q_COL_ forms add
     * the table prefix needed when other tables are joined.
     */
    public static final String COL_ID = "_id";
    public static final String COL_ACTION_TYPE = "action_type";
    public static final String COL_FROM_ID = "from_id";
    public static final String COL_FROM_TYPE_ID = "from_type_id";
    public static final String COL_TARGET_ID = "target_id";
    public static final String COL_TARGET_TYPE_ID = "target_type_id";
    public static final String COL_SOURCE = "source";
    public static final String COL_SYNC_STATE_ID = "sync_state_id";
    public static final String COL_ERROR = "error";
    public static final String COL_ACTION_TIME = "action_time";

    /**
     * Alias names with no column in actions; they are filled only when the query joins items.
     */
    public static final String A_COL_TARGET_DISPLAY_VALUE = "target_display_value";
    public static final String A_COL_TARGET_ICON_URI = "target_icon_uri";

    /**
     * action_type is NOT NULL, so an insert without it fails. AUTOINCREMENT keeps ids of deleted
     * rows from being given out again, and times are stored as TEXT.
     */
    public static final String CREATE_SQL = "CREATE TABLE actions (_id INTEGER PRIMARY KEY AUTOINCREMENT, action_type TEXT NOT NULL, from_id INTEGER, from_type_id INTEGER, target_id INTEGER, target_type_id INTEGER, source TEXT, sync_state_id INTEGER, error TEXT, action_time TEXT);";
    /**
     * DROP_SQL removes the table and its schema, while DELETE_SQL only empties it.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS actions;";
    public static final String DELETE_SQL = "DELETE FROM actions;";

    /**
     * Table-qualified names, for example "actions.source", that keep columns unambiguous when
     * items is joined.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_ACTION_TYPE = TABLE_NAME + "." + COL_ACTION_TYPE;
    public static final String Q_COL_FROM_ID = TABLE_NAME + "." + COL_FROM_ID;
    public static final String Q_COL_FROM_TYPE_ID = TABLE_NAME + "." + COL_FROM_TYPE_ID;
    public static final String Q_COL_TARGET_ID = TABLE_NAME + "." + COL_TARGET_ID;
    public static final String Q_COL_TARGET_TYPE_ID = TABLE_NAME + "." + COL_TARGET_TYPE_ID;
    public static final String Q_COL_SOURCE = TABLE_NAME + "." + COL_SOURCE;
    public static final String Q_COL_SYNC_STATE_ID = TABLE_NAME + "." + COL_SYNC_STATE_ID;
    public static final String Q_COL_ERROR = TABLE_NAME + "." + COL_ERROR;
    public static final String Q_COL_ACTION_TIME = TABLE_NAME + "." + COL_ACTION_TIME;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_ACTION_TYPE, COL_FROM_ID, COL_FROM_TYPE_ID, COL_TARGET_ID, COL_TARGET_TYPE_ID, COL_SOURCE, COL_SYNC_STATE_ID, COL_ERROR, COL_ACTION_TIME};
    /**
     * Maps each requested name to its select expression, for example "source" to "actions.source
     * AS source" and "target_icon_uri" to "items.icon_uri AS target_icon_uri".
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_ACTION_TYPE, Q_COL_ACTION_TYPE + " AS " + COL_ACTION_TYPE);
        PROJECTION_MAP.put(COL_FROM_ID, Q_COL_FROM_ID + " AS " + COL_FROM_ID);
        PROJECTION_MAP.put(COL_FROM_TYPE_ID, Q_COL_FROM_TYPE_ID + " AS " + COL_FROM_TYPE_ID);
        PROJECTION_MAP.put(COL_TARGET_ID, Q_COL_TARGET_ID + " AS " + COL_TARGET_ID);
        PROJECTION_MAP.put(COL_TARGET_TYPE_ID, Q_COL_TARGET_TYPE_ID + " AS " + COL_TARGET_TYPE_ID);
        PROJECTION_MAP.put(COL_SOURCE, Q_COL_SOURCE + " AS " + COL_SOURCE);
        PROJECTION_MAP.put(COL_SYNC_STATE_ID, Q_COL_SYNC_STATE_ID + " AS " + COL_SYNC_STATE_ID);
        PROJECTION_MAP.put(COL_ERROR, Q_COL_ERROR + " AS " + COL_ERROR);
        PROJECTION_MAP.put(COL_ACTION_TIME, Q_COL_ACTION_TIME + " AS " + COL_ACTION_TIME);
        // These two entries read from items rather than actions, and their aliases are the names
        // initFromRowSet looks for.
        PROJECTION_MAP.put(A_COL_TARGET_DISPLAY_VALUE, "items.display_value AS " + A_COL_TARGET_DISPLAY_VALUE);
        PROJECTION_MAP.put(A_COL_TARGET_ICON_URI, "items.icon_uri AS " + A_COL_TARGET_ICON_URI);
    }

    /**
     * Stays 0 until the row is stored; Action.sync takes 0 to mean the row still has to be
     * inserted.
     */
    public long id;
    public String actionType;
    /**
     * Each from and target id is paired with a type id, such as DbConstants.TYPE_USER, that says
     * what kind of object the id refers to.
     */
    public long fromId;
    public int fromTypeId;
    public long targetId;
    public int targetTypeId;
    public String source;
    public int syncStateId;
    public String error;
    /**
     * Kept as text to match the TEXT column.
     */
    public String actionTime;
    /**
     * Not columns; these are set only from the joined aliases.
     */
    public String targetDisplayValue;
    public String targetIconUri;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public int getFromTypeId() {
        return fromTypeId;
    }

    public void setFromTypeId(int fromTypeId) {
        this.fromTypeId = fromTypeId;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getSyncStateId() {
        return syncStateId;
    }

    public void setSyncStateId(int syncStateId) {
        this.syncStateId = syncStateId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public String getTargetDisplayValue() {
        return targetDisplayValue;
    }

    public void setTargetDisplayValue(String targetDisplayValue) {
        this.targetDisplayValue = targetDisplayValue;
    }

    public String getTargetIconUri() {
        return targetIconUri;
    }

    public void setTargetIconUri(String targetIconUri) {
        this.targetIconUri = targetIconUri;
    }

    /**
     * Uses PROJECTION, so the two target fields stay null.
     */
    public static Action findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    public static Action findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    /**
     * Hidden by Action.getEmptyInstance. The builders below call the Action version explicitly, so
     * this plain variant is used only when called through BaseAction.
     */
    public static Action getEmptyInstance(DbRowSet rowSet) {
        return new Action();
    }

    public static Action findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static Action findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // Query failures are already caught and printed in BaseModel, so callers see only null.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        // createFromRowSet also cleans up the row set.
        return createFromRowSet(rowSet);
    }

    public static List<Action> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<Action> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createAllFromRowSet(rowSet);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findRowSetByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns the open row set, which the caller owns and has to clean up.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static Action createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        Action model = null;
        // A fresh instance is made for every row, so with rows A then B the result holds only B's
        // values and nothing carries over from A.
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            model = Action.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        // Pass false to keep using the row set afterwards; the cursor is then left after the last
        // row.
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static Action createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Action> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    public static List<Action> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        List<Action> models = new ArrayList<Action>();
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            // A fresh instance per row, so the subclass is chosen separately for each row.
            Action model = Action.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return models;
    }

    /**
     * Passes the table name along to DbHelper with the batch.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Unlike the other write helpers it passes no table name, and Action.sync follows its insert
     * with notifyChange.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Columns it does not recognise are skipped, so a row set with extra joined columns still
        // loads.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_ACTION_TYPE)) {
                actionType = rowSet.getString(COL_ACTION_TYPE);
            } else if (col.equals(COL_FROM_ID)) {
                fromId = rowSet.getLong(COL_FROM_ID);
            } else if (col.equals(COL_FROM_TYPE_ID)) {
                fromTypeId = rowSet.getInt(COL_FROM_TYPE_ID);
            } else if (col.equals(COL_TARGET_ID)) {
                targetId = rowSet.getLong(COL_TARGET_ID);
            } else if (col.equals(COL_TARGET_TYPE_ID)) {
                targetTypeId = rowSet.getInt(COL_TARGET_TYPE_ID);
            } else if (col.equals(COL_SOURCE)) {
                source = rowSet.getString(COL_SOURCE);
            } else if (col.equals(COL_SYNC_STATE_ID)) {
                syncStateId = rowSet.getInt(COL_SYNC_STATE_ID);
            } else if (col.equals(COL_ERROR)) {
                error = rowSet.getString(COL_ERROR);
            } else if (col.equals(COL_ACTION_TIME)) {
                actionTime = rowSet.getString(COL_ACTION_TIME);
            } else if (col.equals(A_COL_TARGET_DISPLAY_VALUE)) {
                targetDisplayValue = rowSet.getString(A_COL_TARGET_DISPLAY_VALUE);
            } else if (col.equals(A_COL_TARGET_ICON_URI)) {
                targetIconUri = rowSet.getString(A_COL_TARGET_ICON_URI);
            }
        }
    }
}
