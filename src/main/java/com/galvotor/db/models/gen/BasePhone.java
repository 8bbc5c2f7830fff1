/*
 * Maps rows of the phones table to Phone objects and holds the schema SQL for that table. Each
 * phone belongs to an owning record named by z_id together with z_type_id, and the schema requires
 * both. Finders put their filters in a parameter map, the inherited four-argument findByParams
 * queries this table, and createFromRowSet or createAllFromRowSet turns the returned row set into
 * models. Every row becomes a fresh Phone from getEmptyInstance, which initFromRowSet then fills
 * from whichever columns were selected. The converting helpers release the row set by default,
 * findRowSetByParams hands it back open, and writes go straight to DbHelper.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for phones, owned by the item z_id, z_type_id (2 user, 3 exhibitor).
 */
public class BasePhone extends BaseModel {
    /**
     * Passed to the finders, batchProcess and processOperation, and used to build the qualified
     * Q_COL_* names.
     */
    public static final String TABLE_NAME = "phones";

    public static final String COL_ID = "_id";
    public static final String COL_Z_ID = "z_id";
    public static final String COL_Z_TYPE_ID = "z_type_id";
    public static final String COL_NUMBER = "number";
    public static final String COL_KIND = "kind";

    /**
     * Qualified with the table name, so these stay unambiguous when the query joins another table
     * that has a column such as _id or number.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_Z_ID = TABLE_NAME + "." + COL_Z_ID;
    public static final String Q_COL_Z_TYPE_ID = TABLE_NAME + "." + COL_Z_TYPE_ID;
    public static final String Q_COL_NUMBER = TABLE_NAME + "." + COL_NUMBER;
    public static final String Q_COL_KIND = TABLE_NAME + "." + COL_KIND;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_Z_ID,
        COL_Z_TYPE_ID,
        COL_NUMBER,
        COL_KIND
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // For example, number maps to phones.number AS number, so the row set still names the
        // column number and initFromRowSet recognises it.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_Z_ID, Q_COL_Z_ID + " AS " + COL_Z_ID);
        PROJECTION_MAP.put(COL_Z_TYPE_ID, Q_COL_Z_TYPE_ID + " AS " + COL_Z_TYPE_ID);
        PROJECTION_MAP.put(COL_NUMBER, Q_COL_NUMBER + " AS " + COL_NUMBER);
        PROJECTION_MAP.put(COL_KIND, Q_COL_KIND + " AS " + COL_KIND);
    }

    /**
     * Primary key; CREATE_SQL declares it AUTOINCREMENT, so SQLite assigns it when an insert
     * leaves it out.
     */
    public long id;
    /**
     * zId and zTypeId together identify the owner: zId is read with getLong into a long, and
     * zTypeId with getInt into an int.
     */
    public long zId;
    public int zTypeId;
    public String number;
    public String kind;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public static Phone findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Phone findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    public static Phone getEmptyInstance(DbRowSet rowSet) {
        // The row set is not consulted, so every row gets a plain new Phone whatever its column
        // values.
        return new Phone();
    }

    public static Phone findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Phone findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // The inherited four-argument lookup, scoped to this table; the map's keys are interpreted
        // there.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Converts with cleanup on, so the row set is released before the model is returned.
        return createFromRowSet(rowSet);
    }

    public static List<Phone> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Phone> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // Same query as findByParams; only the conversion of the row set differs.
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
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static Phone createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Phone model = null;
        // Rewinds first, so a row set whose cursor was already moved is converted from its first
        // row.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // A new instance per row stops one row's values from carrying into the next. For
            // example, with rows for ids 4 and 9, two Phones are built and the one with id 9 is
            // returned.
            model = Phone.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        // When cleanup is false, the caller still owns the row set and must release it.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static Phone createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Phone> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Phone> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Phone> models = new ArrayList<Phone>();
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Each row gets a fresh instance, so fields outside the projection stay at 0 or null
            // instead of copying the previous row's values.
            Phone model = Phone.getEmptyInstance(rowSet);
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
        // Passes this table's name with the list; any exception from DbHelper reaches the caller
        // unchanged.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // No table name is passed here, unlike batchProcess and processOperation; the returned
        // long comes straight from DbHelper.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Dispatches on each column name present; names it does not know, such as extra columns
        // from a join, are skipped.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_Z_ID)) {
                zId = rowSet.getLong(COL_Z_ID);
            } else if (key.equals(COL_Z_TYPE_ID)) {
                zTypeId = rowSet.getInt(COL_Z_TYPE_ID);
            } else if (key.equals(COL_NUMBER)) {
                number = rowSet.getString(COL_NUMBER);
            } else if (key.equals(COL_KIND)) {
                kind = rowSet.getString(COL_KIND);
            }
        }
    }

    /**
     * Built from the column constants, so the schema names match the projection and Q_COL_* names.
     * z_id, z_type_id and number are NOT NULL, while kind may be null. Because these strings are
     * constant expressions, they are set before the static block runs even though they appear
     * last.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_Z_ID + " INTEGER NOT NULL, " +
        COL_Z_TYPE_ID + " INTEGER NOT NULL, " +
        COL_NUMBER + " TEXT NOT NULL, " +
        COL_KIND + " TEXT" +
        ");";

    /**
     * Empties the table but keeps its schema, whereas DROP_SQL removes the table itself.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
