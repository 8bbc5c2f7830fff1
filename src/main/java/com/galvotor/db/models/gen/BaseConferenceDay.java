/*
 * Maps conference_days rows to ConferenceDay objects and back. Every finder builds an argument
 * map, passes it with TABLE_NAME to the inherited findByParams, and turns the resulting row set
 * into models through createFromRowSet or createAllFromRowSet. Those methods call getEmptyInstance
 * and then initFromRowSet for each row. Writes skip the row-set path and go straight to DbHelper
 * with the same table name. PROJECTION names the columns to read, and PROJECTION_MAP supplies the
 * qualified SQL expression and alias for each of those names.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.ConferenceDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the conference_days table of the "galvotor" database. timezone is not a column:
 * it comes from the conferences join that ConferenceDayQueryBuilder adds with conference_id.
 */
public class BaseConferenceDay extends BaseModel {
    public static final String TABLE_NAME = "conference_days";
    public static final String COL_ID = "_id";
    public static final String COL_CONFERENCE_ID = "conference_id";
    public static final String COL_DAY = "day";

    public static final String A_COL_TIMEZONE = "timezone";

    /**
     * The UNIQUE pair means one conference has at most one row per day string, so inserting the
     * same conference_id and day twice fails with a constraint error. Two rows whose day text
     * differs in any way count as different days.
     */
    public static final String CREATE_SQL = "CREATE TABLE conference_days (_id INTEGER PRIMARY KEY AUTOINCREMENT, conference_id INTEGER NOT NULL, day TEXT NOT NULL, UNIQUE(conference_id, day));";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS conference_days;";
    public static final String DELETE_SQL = "DELETE FROM conference_days;";

    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_CONFERENCE_ID = TABLE_NAME + "." + COL_CONFERENCE_ID;
    public static final String Q_COL_DAY = TABLE_NAME + "." + COL_DAY;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_CONFERENCE_ID, COL_DAY};
    /**
     * Keys are the bare names that initFromRowSet compares against. Values qualify each column
     * with its table so the expression stays unambiguous when a join brings in a column of the
     * same name. The AS alias then restores the bare name in the result.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_CONFERENCE_ID, Q_COL_CONFERENCE_ID + " AS " + COL_CONFERENCE_ID);
        PROJECTION_MAP.put(COL_DAY, Q_COL_DAY + " AS " + COL_DAY);
        // Unlike the entries above, this one points at another table, so using it needs a query
        // that joins conferences.
        PROJECTION_MAP.put(A_COL_TIMEZONE, "conferences.timezone AS " + A_COL_TIMEZONE);
    }

    /**
     * These fields stay at their Java defaults (0 or null) until initFromRowSet sees the matching
     * column.
     */
    public long id;
    public long conferenceId;
    public String day;
    public String timezone;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(long conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public static ConferenceDay findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * The argument key is the literal "id", not COL_ID. It is handed unchanged to the inherited
     * lookup, so callers building their own args for that lookup must use the same spelling.
     */
    public static ConferenceDay findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    /**
     * The rowSet argument is ignored. Because callers invoke ConferenceDay.getEmptyInstance, a
     * static method of the same signature declared in ConferenceDay hides this one and is used
     * instead.
     */
    public static ConferenceDay getEmptyInstance(DbRowSet rowSet) {
        return new ConferenceDay();
    }

    public static ConferenceDay findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static ConferenceDay findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createFromRowSet(rowSet);
    }

    public static List<ConferenceDay> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<ConferenceDay> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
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
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static ConferenceDay createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        ConferenceDay model = null;
        // Each pass replaces model, so with three rows only the third is returned and the first
        // two are built and dropped.
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            model = ConferenceDay.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        // With false, the row set is left to the caller, positioned after the last row.
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static ConferenceDay createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<ConferenceDay> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    public static List<ConferenceDay> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        List<ConferenceDay> models = new ArrayList<ConferenceDay>();
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            ConferenceDay model = ConferenceDay.getEmptyInstance(rowSet);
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
     * Unlike the two methods above, this one passes no table name; the operation alone reaches
     * DbHelper, and the returned long comes straight from it.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // The loop walks the row set's own columns, not PROJECTION, so any projection works. Names
        // matching no branch are skipped, and matching needs exact string equality. For example, a
        // projection of {COL_DAY} fills day and leaves id at 0.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_CONFERENCE_ID)) {
                conferenceId = rowSet.getLong(COL_CONFERENCE_ID);
            } else if (col.equals(COL_DAY)) {
                day = rowSet.getString(COL_DAY);
            } else if (col.equals(A_COL_TIMEZONE)) {
                timezone = rowSet.getString(A_COL_TIMEZONE);
            }
        }
    }
}
