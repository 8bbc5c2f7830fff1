/*
 * Maps rows of the recommendations table onto plain fields and holds the SQL that creates, empties
 * and drops the table. Each row links a from item to a target item, each by id and type id, and
 * carries a textual state. Reads pass TABLE_NAME to the inherited four-argument findByParams. Its
 * row set becomes one model or a list by walking it from the first row and calling initFromRowSet
 * on each row. Those converters release the row set by default, while findRowSetByParams returns
 * it unreleased. Writes are DbOperation objects forwarded to DbHelper, with TABLE_NAME passed on
 * every path except the insert.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Recommendation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for recommendations: an item (target) recommended to another (from).
 * current_state is the answer so far (e.g. "pending", "accepted", "rejected").
 */
public class BaseRecommendation extends BaseModel {
    public static final String TABLE_NAME = "recommendations";

    /**
     * These bare names are the column names in CREATE_SQL, the aliases in PROJECTION_MAP, and the
     * keys initFromRowSet matches with equals.
     */
    public static final String COL_ID = "_id";
    public static final String COL_FROM_ID = "from_id";
    public static final String COL_FROM_TYPE_ID = "from_type_id";
    public static final String COL_TARGET_ID = "target_id";
    public static final String COL_TARGET_TYPE_ID = "target_type_id";
    public static final String COL_CURRENT_STATE = "current_state";

    /**
     * Qualifying with the table name keeps a column unambiguous if this table is joined with
     * another in one query.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_FROM_ID = TABLE_NAME + "." + COL_FROM_ID;
    public static final String Q_COL_FROM_TYPE_ID = TABLE_NAME + "." + COL_FROM_TYPE_ID;
    public static final String Q_COL_TARGET_ID = TABLE_NAME + "." + COL_TARGET_ID;
    public static final String Q_COL_TARGET_TYPE_ID = TABLE_NAME + "." + COL_TARGET_TYPE_ID;
    public static final String Q_COL_CURRENT_STATE = TABLE_NAME + "." + COL_CURRENT_STATE;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_FROM_ID,
        COL_FROM_TYPE_ID,
        COL_TARGET_ID,
        COL_TARGET_TYPE_ID,
        COL_CURRENT_STATE
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Each entry aliases the qualified column back to its bare name; for example, COL_FROM_ID
        // gives "recommendations.from_id AS from_id". That way initFromRowSet finds the exact name
        // it compares against.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_FROM_ID, Q_COL_FROM_ID + " AS " + COL_FROM_ID);
        PROJECTION_MAP.put(COL_FROM_TYPE_ID, Q_COL_FROM_TYPE_ID + " AS " + COL_FROM_TYPE_ID);
        PROJECTION_MAP.put(COL_TARGET_ID, Q_COL_TARGET_ID + " AS " + COL_TARGET_ID);
        PROJECTION_MAP.put(COL_TARGET_TYPE_ID, Q_COL_TARGET_TYPE_ID + " AS " + COL_TARGET_TYPE_ID);
        PROJECTION_MAP.put(COL_CURRENT_STATE, Q_COL_CURRENT_STATE + " AS " + COL_CURRENT_STATE);
    }

    public long id;
    public long fromId;
    /**
     * The type ids are held as int and read with getInt, while the ids beside them are long values
     * read with getLong.
     */
    public int fromTypeId;
    public long targetId;
    public int targetTypeId;
    /**
     * Unlike the four id columns, current_state has no NOT NULL in CREATE_SQL, so a row may be
     * stored without a state.
     */
    public String currentState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public static Recommendation findById(DbHelper dbHelper, long id) {
        // This overload fills every own column of the table, because PROJECTION lists all six.
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Recommendation findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // "id" is the parameter key passed to the inherited lookup, not the column name _id.
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * Every call returns a new Recommendation and ignores the row set.
     */
    public static Recommendation getEmptyInstance(DbRowSet rowSet) {
        return new Recommendation();
    }

    public static Recommendation findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Recommendation findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // The inherited query runs against TABLE_NAME, and createFromRowSet then reads and cleans
        // up its row set.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        return createFromRowSet(rowSet);
    }

    public static List<Recommendation> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Recommendation> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // This is the same query as the single-model finder; only the conversion differs, keeping
        // every row rather than the last.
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
     * Returns the row set uncleaned; the caller must release it.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // The projection and parameters pass straight through, so this runs the same query as the
        // model finders.
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static Recommendation createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Recommendation model = null;
        // The row set is rewound so reading starts at the first row even if the caller moved it.
        rowSet.moveToFirst();

        // Example: two rows whose current_state values are "pending" then "accepted" build two
        // models in turn, and the model for "accepted" is returned.
        while (!rowSet.isAfterLast()) {
            // The call goes through Recommendation, so a static getEmptyInstance declared there
            // hides this one and picks the instance type.
            model = Recommendation.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        if (cleanup) {
            // With cleanup true, the row set is released even when no row was read and the result
            // is null.
            rowSet.cleanup();
        }

        return model;
    }

    public static Recommendation createFromRowSet(DbRowSet rowSet) {
        // This overload cleans up by default, so the caller must not touch the row set afterwards.
        return createFromRowSet(rowSet, true);
    }

    public static List<Recommendation> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Recommendation> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Recommendation> models = new ArrayList<Recommendation>();
        // After the rewind, an empty row set skips the loop and yields an empty list rather than
        // null.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            Recommendation model = Recommendation.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        // The whole list and this table's name go to DbHelper in one call; failures surface as the
        // declared Exception.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // Unlike batchProcess and processOperation, this passes no table name. The long comes
        // straight from DbHelper.processInsertOperation.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Column names outside the six below are skipped, so extra joined columns in the row set
        // do no harm.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_FROM_ID)) {
                fromId = rowSet.getLong(COL_FROM_ID);
            } else if (key.equals(COL_FROM_TYPE_ID)) {
                // Values come from whatever row the row set currently points at, since this method
                // never moves it.
                fromTypeId = rowSet.getInt(COL_FROM_TYPE_ID);
            } else if (key.equals(COL_TARGET_ID)) {
                targetId = rowSet.getLong(COL_TARGET_ID);
            } else if (key.equals(COL_TARGET_TYPE_ID)) {
                targetTypeId = rowSet.getInt(COL_TARGET_TYPE_ID);
            } else if (key.equals(COL_CURRENT_STATE)) {
                currentState = rowSet.getString(COL_CURRENT_STATE);
            }
        }
    }

    /**
     * All four item columns are NOT NULL, so an insert must supply both ids and both type ids.
     * AUTOINCREMENT is SQLite syntax that makes _id the rowid alias and never reuses ids of
     * deleted rows.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_FROM_ID + " INTEGER NOT NULL, " +
        COL_FROM_TYPE_ID + " INTEGER NOT NULL, " +
        COL_TARGET_ID + " INTEGER NOT NULL, " +
        COL_TARGET_TYPE_ID + " INTEGER NOT NULL, " +
        COL_CURRENT_STATE + " TEXT" +
        ");";

    /**
     * This removes every row but keeps the table and SQLite's AUTOINCREMENT counter, so new ids
     * continue after the highest id ever used.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS lets this run without error even when the table was never created.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
