/*
 * Maps the flow_events table to FlowEvent model objects. Besides its id, each row stores a flow
 * id, a from-state id, an event string and a to-state id. Finders pass a params map, TABLE_NAME
 * and a projection to the inherited BaseModel.findByParams, then walk the returned DbRowSet,
 * filling one FlowEvent per row through initFromRowSet. Batch and single writes are forwarded to
 * DbHelper as DbOperation objects.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.FlowEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFlowEvent extends BaseModel {
    /**
     * Passed to the finders, batchProcess and processOperation, and used in the qualified names
     * and SQL below.
     */
    public static final String TABLE_NAME = "flow_events";

    /**
     * initFromRowSet compares row-set column names with these strings exactly, so queries must
     * return columns under these names.
     */
    public static final String COL_ID = "_id";
    public static final String COL_FLOW_ID = "flow_id";
    public static final String COL_FROM_STATE_ID = "from_state_id";
    public static final String COL_EVENT = "event";
    public static final String COL_TO_STATE_ID = "to_state_id";
    
    /**
     * Qualified forms for queries that join flow_events with other tables; PROJECTION_MAP aliases
     * them back to the plain names.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_FLOW_ID = TABLE_NAME + "." + COL_FLOW_ID;
    public static final String Q_COL_FROM_STATE_ID = TABLE_NAME + "." + COL_FROM_STATE_ID;
    public static final String Q_COL_EVENT = TABLE_NAME + "." + COL_EVENT;
    public static final String Q_COL_TO_STATE_ID = TABLE_NAME + "." + COL_TO_STATE_ID;
    
    /**
     * Default projection for the finders: all five stored columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_FLOW_ID,
        COL_FROM_STATE_ID,
        COL_EVENT,
        COL_TO_STATE_ID
    };
    
    /**
     * Each expression ends in AS plus its key, so result columns carry the names initFromRowSet
     * looks for.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    
    static {    
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_FLOW_ID, Q_COL_FLOW_ID + " AS " + COL_FLOW_ID);
        PROJECTION_MAP.put(COL_FROM_STATE_ID, Q_COL_FROM_STATE_ID + " AS " + COL_FROM_STATE_ID);
        PROJECTION_MAP.put(COL_EVENT, Q_COL_EVENT + " AS " + COL_EVENT);
        PROJECTION_MAP.put(COL_TO_STATE_ID, Q_COL_TO_STATE_ID + " AS " + COL_TO_STATE_ID);
    }
    
    /**
     * Fields keep their Java defaults, 0 or null, when the row set lacks the column.
     */
    public long id;
    public long flowId;
    public long fromStateId;
    public String event;
    public long toStateId;

    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }

    public long getFlowId() {
        return flowId;
    }
    
    public void setFlowId(long flowId) {
        this.flowId = flowId;
    }

    public long getFromStateId() {
        return fromStateId;
    }
    
    public void setFromStateId(long fromStateId) {
        this.fromStateId = fromStateId;
    }

    public String getEvent() {
        return event;
    }
    
    public void setEvent(String event) {
        this.event = event;
    }

    public long getToStateId() {
        return toStateId;
    }
    
    public void setToStateId(long toStateId) {
        this.toStateId = toStateId;
    }
    
    public static FlowEvent findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }
    
    /**
     * Wraps the id under the key "id"; the inherited findByParams decides how that key becomes a
     * condition.
     */
    public static FlowEvent findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        
        return findByParams(dbHelper, projection, params);
    }
    
    /**
     * The rowSet argument is not read; each call returns a new, unfilled FlowEvent.
     */
    public static FlowEvent getEmptyInstance(DbRowSet rowSet) {
        return new FlowEvent();
    }
    
    public static FlowEvent findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }
    
    /**
     * Null when no row set comes back or when it is empty; otherwise the model for the last row,
     * after the row set is cleaned up.
     */
    public static FlowEvent findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);
        
        if (rowSet == null) {
            return null;
        }
        
        return createFromRowSet(rowSet);
    }
    
    public static List<FlowEvent> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }
    
    /**
     * Returns null when no row set comes back, but an empty list when it has no rows.
     */
    public static List<FlowEvent> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);
        
        if (rowSet == null) {
            return null;
        }
        
        return createAllFromRowSet(rowSet);
    }
    
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findRowSetByParams(dbHelper, PROJECTION, params);
    }
    
    /**
     * Returns the row set without reading or cleaning it up; both are left to the caller.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }
    
    /**
     * Each row's model replaces the previous one, so a multi-row result yields only its last row
     * and an empty set yields null. With cleanup false the row set is left for the caller.
     */
    public static FlowEvent createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        FlowEvent model = null;
        // Rewinds first, so a cursor already moved by the caller is read from the start.
        rowSet.moveToFirst();
        
        while (!rowSet.isAfterLast()) {
            model = FlowEvent.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        
        if (cleanup) {
            rowSet.cleanup();
        }
        
        return model;
    }
    
    public static FlowEvent createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }
    
    public static List<FlowEvent> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }
    
    /**
     * Builds one FlowEvent per row in row order; an empty set gives an empty list.
     */
    public static List<FlowEvent> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<FlowEvent> models = new ArrayList<FlowEvent>();
        rowSet.moveToFirst();
        
        while (!rowSet.isAfterLast()) {
            FlowEvent model = FlowEvent.getEmptyInstance(rowSet);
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
     * All operations go to the helper with this table's name; exceptions propagate.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }
    
    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Unlike batchProcess and processOperation, it passes only the operation and no table name,
     * and returns the helper's long result.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }
    
    /**
     * Only columns present in the row set are copied; unknown names are skipped.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_FLOW_ID)) {
                flowId = rowSet.getLong(COL_FLOW_ID);
            } else if (key.equals(COL_FROM_STATE_ID)) {
                fromStateId = rowSet.getLong(COL_FROM_STATE_ID);
            } else if (key.equals(COL_EVENT)) {
                event = rowSet.getString(COL_EVENT);
            } else if (key.equals(COL_TO_STATE_ID)) {
                toStateId = rowSet.getLong(COL_TO_STATE_ID);
            }
        }
    }
    
    /**
     * flow_id, from_state_id and event are NOT NULL, but to_state_id may be NULL, so a row can be
     * stored without a target state id.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_FLOW_ID + " INTEGER NOT NULL, " +
        COL_FROM_STATE_ID + " INTEGER NOT NULL, " +
        COL_EVENT + " TEXT NOT NULL, " +
        COL_TO_STATE_ID + " INTEGER" +
        ");";
        
    /**
     * Removes every row but keeps the table and its schema.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";
    
    /**
     * IF EXISTS makes it a no-op when the table is absent.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
