/*
 * Maps rows of the survey_targets table, each tying a survey to an item by id and type id with a
 * required flag, onto plain fields. It also holds the SQL that creates, empties and drops the
 * table. Finders pass TABLE_NAME to the inherited four-argument findByParams. The converters
 * rewind the row set, call initFromRowSet per row, and by default call cleanup on it.
 * findRowSetByParams returns the row set without releasing it. Writes are DbOperation objects
 * forwarded to DbHelper.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.SurveyTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the survey_targets table: a survey attached to an item (z_type_id 1 for the
 * conference, 4 for an event). The pending_survey_targets view reads it.
 */
public class BaseSurveyTarget extends BaseModel {
    public static final String TABLE_NAME = "survey_targets";
    public static final String COL_ID = "_id";
    public static final String COL_Z_ID = "z_id";
    public static final String COL_Z_TYPE_ID = "z_type_id";
    public static final String COL_SURVEY_ID = "survey_id";
    public static final String COL_REQUIRED = "required";

    /**
     * This SQL is a literal that repeats the table and column names instead of using the
     * constants, so renaming TABLE_NAME or a COL_* value leaves it and the two strings below
     * unchanged. Without AUTOINCREMENT, SQLite may reuse the id of a deleted highest row. required
     * defaults to 0, which initFromRowSet reads as false.
     */
    public static final String CREATE_SQL = "CREATE TABLE survey_targets (_id INTEGER PRIMARY KEY, z_id INTEGER NOT NULL, z_type_id INTEGER NOT NULL, survey_id INTEGER NOT NULL, required BOOLEAN NOT NULL DEFAULT 0);";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS survey_targets;";
    /**
     * This clears every row while keeping the table, unlike DROP_SQL above, which removes the
     * table itself.
     */
    public static final String DELETE_SQL = "DELETE FROM survey_targets;";

    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_Z_ID = TABLE_NAME + "." + COL_Z_ID;
    public static final String Q_COL_Z_TYPE_ID = TABLE_NAME + "." + COL_Z_TYPE_ID;
    public static final String Q_COL_SURVEY_ID = TABLE_NAME + "." + COL_SURVEY_ID;
    public static final String Q_COL_REQUIRED = TABLE_NAME + "." + COL_REQUIRED;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_Z_ID, COL_Z_TYPE_ID, COL_SURVEY_ID, COL_REQUIRED};
    /**
     * Each entry aliases the qualified column back to its bare name; for example, COL_Z_ID gives
     * "survey_targets.z_id AS z_id". That is the exact name initFromRowSet compares against.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_Z_ID, Q_COL_Z_ID + " AS " + COL_Z_ID);
        PROJECTION_MAP.put(COL_Z_TYPE_ID, Q_COL_Z_TYPE_ID + " AS " + COL_Z_TYPE_ID);
        PROJECTION_MAP.put(COL_SURVEY_ID, Q_COL_SURVEY_ID + " AS " + COL_SURVEY_ID);
        PROJECTION_MAP.put(COL_REQUIRED, Q_COL_REQUIRED + " AS " + COL_REQUIRED);
    }

    public long id;
    public long zId;
    public int zTypeId;
    public long surveyId;
    /**
     * The flag is derived from the stored integer when the row is read, and only 1 counts as true.
     */
    public boolean required;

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

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public static SurveyTarget findById(DbHelper dbHelper, long id) {
        // This overload reads all five own columns, because PROJECTION lists them.
        return findById(dbHelper, PROJECTION, id);
    }

    public static SurveyTarget findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        // The id is boxed to a Long under the key "id", the parameter name given to the inherited
        // lookup, not the _id column name.
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    public static SurveyTarget getEmptyInstance(DbRowSet rowSet) {
        // The row set is not read, and a new SurveyTarget comes back on every call.
        return new SurveyTarget();
    }

    public static SurveyTarget findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static SurveyTarget findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // The query runs against TABLE_NAME; createFromRowSet then consumes the row set and calls
        // cleanup on it.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createFromRowSet(rowSet);
    }

    public static List<SurveyTarget> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<SurveyTarget> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // An empty but non-null row set still gives an empty list here, since createAllFromRowSet
        // starts from an empty ArrayList.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createAllFromRowSet(rowSet);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findRowSetByParams(dbHelper, PROJECTION, args);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // Nothing here calls cleanup on the returned row set, so releasing it falls to the caller.
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static SurveyTarget createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        SurveyTarget model = null;
        // Rewinding means the caller's current position in the row set does not matter.
        rowSet.moveToFirst();
        // Example: rows with survey_id 3 and then 8 build two models in turn, and the one with
        // surveyId 8 is returned.
        while (!rowSet.isAfterLast()) {
            // The call goes through SurveyTarget, so a static getEmptyInstance declared there
            // hides this one.
            model = SurveyTarget.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            // Cleanup runs regardless of row count, including the empty case that returns null.
            rowSet.cleanup();
        }
        return model;
    }

    public static SurveyTarget createFromRowSet(DbRowSet rowSet) {
        // This overload defaults to cleaning up, so the row set is finished once this returns.
        return createFromRowSet(rowSet, true);
    }

    public static List<SurveyTarget> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    public static List<SurveyTarget> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        // The list keeps row order, and an empty row set yields an empty list, not null.
        List<SurveyTarget> models = new ArrayList<SurveyTarget>();
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            SurveyTarget model = SurveyTarget.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return models;
    }

    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        // The list and this table's name go to DbHelper in a single call; failures come back as
        // the declared Exception.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // No table name is passed here, unlike the two methods above; the long is DbHelper's
        // result unchanged.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Any column name not among the five below is skipped, so joined extras in the row set are
        // ignored.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_Z_ID)) {
                zId = rowSet.getLong(COL_Z_ID);
            } else if (col.equals(COL_Z_TYPE_ID)) {
                zTypeId = rowSet.getInt(COL_Z_TYPE_ID);
            } else if (col.equals(COL_SURVEY_ID)) {
                surveyId = rowSet.getLong(COL_SURVEY_ID);
            } else if (col.equals(COL_REQUIRED)) {
                // Example: a stored 0 or 2 gives false, and only a stored 1 gives true.
                required = (rowSet.getInt(COL_REQUIRED) == 1);
            }
        }
    }
}
