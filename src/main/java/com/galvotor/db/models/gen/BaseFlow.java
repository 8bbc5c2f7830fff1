/*
 * Maps the flows table, which stores an id, a name and a default state id per row, to Flow model
 * objects. Finders pass a params map, TABLE_NAME and a projection to the inherited
 * BaseModel.findByParams, then build Flow instances row by row through initFromRowSet. Writes are
 * forwarded as DbOperation objects to DbHelper.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Flow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFlow extends BaseModel {
    /**
     * Passed to the finders, batchProcess and processOperation, and used in the qualified names
     * and SQL below.
     */
    public static final String TABLE_NAME = "flows";

    /**
     * initFromRowSet matches row-set column names against these strings exactly.
     */
    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_DEFAULT_STATE_ID = "default_state_id";
    
    /**
     * Qualified forms for joined queries where _id or name would be ambiguous; PROJECTION_MAP
     * aliases them back to the plain names.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_NAME = TABLE_NAME + "." + COL_NAME;
    public static final String Q_COL_DEFAULT_STATE_ID = TABLE_NAME + "." + COL_DEFAULT_STATE_ID;
    
    /**
     * Default projection for the finders, covering all three stored columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_NAME,
        COL_DEFAULT_STATE_ID
    };
    
    /**
     * Each entry ends in AS plus its key, so results keep the plain names initFromRowSet expects.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    
    static {    
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_NAME, Q_COL_NAME + " AS " + COL_NAME);
        PROJECTION_MAP.put(COL_DEFAULT_STATE_ID, Q_COL_DEFAULT_STATE_ID + " AS " + COL_DEFAULT_STATE_ID);
    }
    
    /**
     * Each field keeps its Java default when the row set lacks its column.
     */
    public long id;
    public String name;
    public long defaultStateId;
    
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
    
    public long getDefaultStateId() {
        return defaultStateId;
    }
    
    public void setDefaultStateId(long defaultStateId) {
        this.defaultStateId = defaultStateId;
    }
    
    public static Flow findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }
    
    /**
     * Wraps the id under the key "id"; the inherited findByParams decides how that key is applied.
     */
    public static Flow findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        
        return findByParams(dbHelper, projection, params);
    }
    
    /**
     * Ignores rowSet and returns a new, unfilled Flow.
     */
    public static Flow getEmptyInstance(DbRowSet rowSet) {
        return new Flow();
    }
    
    public static Flow findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }
    
    /**
     * Returns null when no row set comes back or when it has no rows; otherwise it returns the
     * last row's model.
     */
    public static Flow findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);
        
        if (rowSet == null) {
            return null;
        }
        
        return createFromRowSet(rowSet);
    }
    
    public static List<Flow> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }
    
    /**
     * Gives null when no row set comes back, but an empty list for a set with no rows.
     */
    public static List<Flow> findAllByParams(DbHelper dbHelper, String[] projection,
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
     * Returns the row set unread and without cleanup, leaving both to the caller.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }
    
    /**
     * Every row is read, but each new model replaces the previous one, so the last row wins and an
     * empty set gives null.
     */
    public static Flow createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Flow model = null;
        rowSet.moveToFirst();
        
        while (!rowSet.isAfterLast()) {
            model = Flow.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        
        if (cleanup) {
            rowSet.cleanup();
        }
        
        return model;
    }
    
    public static Flow createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }
    
    public static List<Flow> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }
    
    /**
     * One Flow per row in row order; cleanup runs after the loop when requested.
     */
    public static List<Flow> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Flow> models = new ArrayList<Flow>();
        rowSet.moveToFirst();
        
        while (!rowSet.isAfterLast()) {
            Flow model = Flow.getEmptyInstance(rowSet);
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
     * Any exception from the helper propagates to the caller.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }
    
    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Passes no table name, only the operation, and returns the helper's long result.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }
    
    /**
     * Unknown column names are skipped and absent ones leave fields untouched.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_NAME)) {
                name = rowSet.getString(COL_NAME);
            } else if (key.equals(COL_DEFAULT_STATE_ID)) {
                defaultStateId = rowSet.getLong(COL_DEFAULT_STATE_ID);
            }
        }
    }
    
    /**
     * name and default_state_id are NOT NULL, so inserts must supply both.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_NAME + " TEXT NOT NULL, " +
        COL_DEFAULT_STATE_ID + " INTEGER NOT NULL" +
        ");";
        
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";
    
    /**
     * IF EXISTS makes it a no-op when the table is absent.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
