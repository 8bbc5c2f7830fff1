/*
 * Maps rows of meeting_time_slots to MeetingTimeSlot objects and passes writes on to DbHelper. A
 * query goes through the inherited four-argument findByParams with TABLE_NAME and a projection.
 * createFromRowSet or createAllFromRowSet then walk the returned row set, ask getEmptyInstance for
 * a fresh object per row and let initFromRowSet copy the matching columns into it. Writes go to
 * the helper as DbOperation objects. The create methods clean up the row set after reading unless
 * told not to, so a row set passed to them with the default flag should not be read again.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.MeetingTimeSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the meeting_time_slots table: the slots meetings can be booked in, with start and
 * finish in the same format as events.start and events.finish.
 */
public class BaseMeetingTimeSlot extends BaseModel {
    public static final String TABLE_NAME = "meeting_time_slots";
    public static final String COL_ID = "_id";
    public static final String COL_START = "start";
    public static final String COL_FINISH = "finish";

    /**
     * start and finish are NOT NULL, so an insert that lacks either one fails the constraint; _id
     * is assigned by the database through AUTOINCREMENT.
     */
    public static final String CREATE_SQL = "CREATE TABLE meeting_time_slots (_id INTEGER PRIMARY KEY AUTOINCREMENT, start TEXT NOT NULL, finish TEXT NOT NULL);";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS meeting_time_slots;";
    /**
     * DELETE_SQL empties the table but keeps it, whereas DROP_SQL removes the table itself and,
     * with IF EXISTS, does not fail when it is already gone.
     */
    public static final String DELETE_SQL = "DELETE FROM meeting_time_slots;";

    /**
     * Table-qualified column names, for queries where a join brings in columns from another table.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_START = TABLE_NAME + "." + COL_START;
    public static final String Q_COL_FINISH = TABLE_NAME + "." + COL_FINISH;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_START, COL_FINISH};
    /**
     * Maps each bare column name to a "table.column AS column" expression, so the result column
     * keeps the bare name that initFromRowSet compares against; for example start maps to
     * "meeting_time_slots.start AS start". The static block fills it once, and the map stays a
     * mutable object shared by every caller.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_START, Q_COL_START + " AS " + COL_START);
        PROJECTION_MAP.put(COL_FINISH, Q_COL_FINISH + " AS " + COL_FINISH);
    }

    /**
     * Stays 0 until an _id column is read or setId is called.
     */
    public long id;
    public String start;
    public String finish;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public static MeetingTimeSlot findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Wraps the id in a one-entry args map under the key "id"; for example id 7 becomes {"id"=7L},
     * autoboxed to Long. When the query returns an empty row set, the result is null by way of
     * createFromRowSet.
     */
    public static MeetingTimeSlot findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    /**
     * The row set argument is never read; every call returns a new MeetingTimeSlot, which the
     * create methods then fill.
     */
    public static MeetingTimeSlot getEmptyInstance(DbRowSet rowSet) {
        return new MeetingTimeSlot();
    }

    public static MeetingTimeSlot findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static MeetingTimeSlot findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // An empty but non-null row set also ends as null, because createFromRowSet never assigns
        // a model.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createFromRowSet(rowSet);
    }

    public static List<MeetingTimeSlot> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<MeetingTimeSlot> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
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
     * No cleanup happens here. The row set is handed back open for the caller to read and then
     * clean up, for example by passing it to createAllFromRowSet.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static MeetingTimeSlot createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        MeetingTimeSlot model = null;
        // Example: rows with _id 3, 5 and 8 build three objects, and the loop drops the first two
        // and returns the one with id 8. Cleanup runs only after the loop, so passing false leaves
        // the row set readable, and moveToFirst can start it again.
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            model = MeetingTimeSlot.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static MeetingTimeSlot createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<MeetingTimeSlot> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Rows appear in the list in row set order, and an empty row set gives an empty list, never
     * null.
     */
    public static List<MeetingTimeSlot> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        List<MeetingTimeSlot> models = new ArrayList<MeetingTimeSlot>();
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            MeetingTimeSlot model = MeetingTimeSlot.getEmptyInstance(rowSet);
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
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Unlike batchProcess and processOperation, this passes no TABLE_NAME to the helper; the
     * helper's long result is returned unchanged.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Column names are compared with exact equals, so a name that differs from every COL_*
        // constant in spelling or case is skipped silently.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_START)) {
                start = rowSet.getString(COL_START);
            } else if (col.equals(COL_FINISH)) {
                finish = rowSet.getString(COL_FINISH);
            }
        }
    }
}
