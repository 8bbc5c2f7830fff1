/*
 * Maps rows of the flow_states table, each holding a name, a klass and a path, to FlowState
 * objects, and passes writes on to DbHelper. The static finders hand a parameter map, the table
 * name and a projection to the inherited findByParams. They turn the DbRowSet they get back into
 * one object or a list by walking it from the first row, letting each new instance copy its own
 * columns in initFromRowSet. Writes pass DbOperation objects straight to DbHelper along with the
 * table name. The SQL and column constants keep every column name in one place for both the schema
 * and the queries.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.FlowState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFlowState extends BaseModel {
    /**
     * Public fields filled by initFromRowSet; they keep Java defaults (0 or null) for any column a
     * query leaves out.
     */
    public long id;
    public String name;
    public String klass;
    public String path;

    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_KLASS = "klass";
    public static final String COL_PATH = "path";

    /**
     * Table-qualified forms of the column names, for queries in which a bare name could match a
     * column of more than one table.
     */
    public static final String Q_COL_ID = "flow_states._id";
    public static final String Q_COL_NAME = "flow_states.name";
    public static final String Q_COL_KLASS = "flow_states.klass";
    public static final String Q_COL_PATH = "flow_states.path";

    public static final String TABLE_NAME = "flow_states";

    /**
     * DROP_SQL removes the table and does nothing if it is absent, CREATE_SQL builds it with every
     * data column NOT NULL, and DELETE_SQL empties it but keeps the table.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS flow_states;";
    public static final String CREATE_SQL = "CREATE TABLE flow_states (_id INTEGER PRIMARY KEY"
        + " AUTOINCREMENT, name TEXT NOT NULL, klass TEXT NOT NULL, path TEXT NOT NULL);";
    public static final String DELETE_SQL = "DELETE FROM flow_states;";

    /**
     * Default columns for the finders that take no projection; the names match the ones
     * initFromRowSet checks, so every listed column lands in a field.
     */
    public static final String[] PROJECTION = {
        COL_ID,
        COL_NAME,
        COL_KLASS,
        COL_PATH
    };

    /**
     * Maps each bare column name to a qualified select expression with an alias, e.g. "name" to
     * "flow_states.name AS name", so the result column keeps the bare name that initFromRowSet
     * looks for.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_NAME, Q_COL_NAME + " AS " + COL_NAME);
        PROJECTION_MAP.put(COL_KLASS, Q_COL_KLASS + " AS " + COL_KLASS);
        PROJECTION_MAP.put(COL_PATH, Q_COL_PATH + " AS " + COL_PATH);
    }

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

    public String getKlass() {
        return klass;
    }

    public void setKlass(String klass) {
        this.klass = klass;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public static FlowState findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Only puts the id under the key "id"; how that key becomes a query condition is left to the
     * inherited findByParams.
     */
    public static FlowState findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);

        return findByParams(dbHelper, projection, args);
    }

    /**
     * The row set is not read; a plain new FlowState is returned and filled afterwards by
     * initFromRowSet.
     */
    public static FlowState getEmptyInstance(DbRowSet rowSet) {
        return new FlowState();
    }

    public static FlowState findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    public static FlowState findByParams(DbHelper dbHelper, String[] projection, Map<String,
            Object> params) {

        // Stays null when the query yields no row set, and also when the row set has no rows.
        FlowState obj = null;

        DbRowSet rowSet = findByParams(dbHelper, FlowState.TABLE_NAME, projection, params);
        if (rowSet != null) {
            // Unqualified, so this resolves to this class's createFromRowSet, which also cleans up
            // the row set.
            obj = createFromRowSet(rowSet);
        }

        return obj;
    }

    public static List<FlowState> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    public static List<FlowState> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params) {

        // Null rather than an empty list when findByParams returns no row set; a row set with no
        // rows gives an empty list.
        List<FlowState> objs = null;

        DbRowSet rowSet = findByParams(dbHelper, FlowState.TABLE_NAME, projection, params);
        if (rowSet != null) {
            objs = new ArrayList<FlowState>();

            rowSet.moveToFirst();
            while (!rowSet.isAfterLast()) {
                // Called through FlowState, so a static getEmptyInstance declared on that subclass
                // hides the one here.
                FlowState obj = FlowState.getEmptyInstance(rowSet);

                obj.initFromRowSet(rowSet);
                objs.add(obj);

                rowSet.moveToNext();
            }

            // Released only after all rows are copied, since each object reads from the row the
            // cursor is currently on.
            rowSet.cleanup();
        }

        return objs;
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findRowSetByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Nothing is cleaned up here; unlike the other finders, this one leaves the returned row set
     * to the caller, who must call cleanup on it.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params) {

        DbRowSet rowSet = findByParams(dbHelper, FlowState.TABLE_NAME, projection, params);

        return rowSet;
    }

    /**
     * Every row is read, but each pass replaces obj, so with rows A and B the object built from B
     * is returned, and with no rows the result is null. With cleanup false the row set is left
     * past its last row for the caller to reuse or release.
     */
    public static FlowState createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        rowSet.moveToFirst();

        FlowState obj = null;
        while (!rowSet.isAfterLast()) {
            obj = FlowState.getEmptyInstance(rowSet);
            obj.initFromRowSet(rowSet);

            rowSet.moveToNext();
        }

        if (cleanup) rowSet.cleanup();

        return obj;
    }

    public static FlowState createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<FlowState> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Never returns null: a row set with no rows gives an empty list.
     */
    public static List<FlowState> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        ArrayList<FlowState> list = new ArrayList<FlowState>();

        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            FlowState obj = FlowState.getEmptyInstance(rowSet);

            obj.initFromRowSet(rowSet);
            list.add(obj);

            rowSet.moveToNext();
        }

        if (cleanup) rowSet.cleanup();

        return list;
    }

    /**
     * Walks the columns the row set actually has, so a narrower projection fills only those fields
     * and leaves the rest as they were; column names not checked here are skipped.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        String[] colNames = rowSet.getColumnNames();
        for (String colName : colNames) {
            if (colName.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (colName.equals(COL_NAME)) {
                name = rowSet.getString(COL_NAME);
            } else if (colName.equals(COL_KLASS)) {
                klass = rowSet.getString(COL_KLASS);
            } else if (colName.equals(COL_PATH)) {
                path = rowSet.getString(COL_PATH);
            }
        }
    }

    /**
     * Any exception from the helper passes straight through to the caller.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> ops)
            throws Exception {

        dbHelper.batchProcess(ops, FlowState.TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation op)
            throws Exception {

        dbHelper.processOperation(op, FlowState.TABLE_NAME);
    }

    /**
     * Unlike the two methods above, no table name is handed to the helper; the returned long is
     * whatever the helper's insert yields.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation op)
            throws Exception {

        return dbHelper.processInsertOperation(op);
    }
}
