/*
 * Maps rows of the addresses table to Address models and holds the table's SQL text. Each column
 * name is declared once as a COL_ constant, and three derived sets are built from it: the
 * table-qualified Q_COL_ names, the default PROJECTION, and the aliased select expressions in
 * PROJECTION_MAP. Reads go from findById through findByParams to the inherited four-argument
 * findByParams. The row set it returns is walked by createFromRowSet or createAllFromRowSet, which
 * fill each model with initFromRowSet and then release the row set unless cleanup is false. Writes
 * hand DbOperation objects to DbHelper unchanged.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for addresses, owned by the item z_id, z_type_id (2 user, 3 exhibitor).
 */
public class BaseAddress extends BaseModel {
    /**
     * Passed as the table argument to every read and to batchProcess and processOperation, and
     * used as the prefix of each Q_COL_ name.
     */
    public static final String TABLE_NAME = "addresses";

    /**
     * findById does not use this name: it passes its id under the params key "id".
     */
    public static final String COL_ID = "_id";
    public static final String COL_Z_ID = "z_id";
    public static final String COL_Z_TYPE_ID = "z_type_id";
    public static final String COL_STREET = "street";
    public static final String COL_CITY = "city";
    public static final String COL_STATE = "state";
    public static final String COL_POSTAL_CODE = "postal_code";
    public static final String COL_COUNTRY_CODE = "country_code";

    /**
     * Each qualified name reads like "addresses._id", which stays unambiguous when a joined table
     * also has an _id column.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_Z_ID = TABLE_NAME + "." + COL_Z_ID;
    public static final String Q_COL_Z_TYPE_ID = TABLE_NAME + "." + COL_Z_TYPE_ID;
    public static final String Q_COL_STREET = TABLE_NAME + "." + COL_STREET;
    public static final String Q_COL_CITY = TABLE_NAME + "." + COL_CITY;
    public static final String Q_COL_STATE = TABLE_NAME + "." + COL_STATE;
    public static final String Q_COL_POSTAL_CODE = TABLE_NAME + "." + COL_POSTAL_CODE;
    public static final String Q_COL_COUNTRY_CODE = TABLE_NAME + "." + COL_COUNTRY_CODE;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_Z_ID,
        COL_Z_TYPE_ID,
        COL_STREET,
        COL_CITY,
        COL_STATE,
        COL_POSTAL_CODE,
        COL_COUNTRY_CODE
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Each entry reads like "addresses.city AS city", so the row set column keeps the plain
        // name that initFromRowSet matches on.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_Z_ID, Q_COL_Z_ID + " AS " + COL_Z_ID);
        PROJECTION_MAP.put(COL_Z_TYPE_ID, Q_COL_Z_TYPE_ID + " AS " + COL_Z_TYPE_ID);
        PROJECTION_MAP.put(COL_STREET, Q_COL_STREET + " AS " + COL_STREET);
        PROJECTION_MAP.put(COL_CITY, Q_COL_CITY + " AS " + COL_CITY);
        PROJECTION_MAP.put(COL_STATE, Q_COL_STATE + " AS " + COL_STATE);
        PROJECTION_MAP.put(COL_POSTAL_CODE, Q_COL_POSTAL_CODE + " AS " + COL_POSTAL_CODE);
        PROJECTION_MAP.put(COL_COUNTRY_CODE, Q_COL_COUNTRY_CODE + " AS " + COL_COUNTRY_CODE);
    }

    /**
     * Fields are public and are also reached through the getters and setters below, so both paths
     * share the same state. A new instance holds Java defaults: 0 for the numbers and null for the
     * strings.
     */
    public long id;
    public long zId;
    /**
     * Read with getInt, while the two ids are read with getLong.
     */
    public int zTypeId;
    public String street;
    public String city;
    public String state;
    public String postalCode;
    public String countryCode;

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

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Uses the default PROJECTION, so all eight columns are read.
     */
    public static Address findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Address findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * Ignores the row set and returns a new Address with default field values. The create methods
     * call Address.getEmptyInstance, which binds to a static method declared in Address if there
     * is one, and to this one otherwise.
     */
    public static Address getEmptyInstance(DbRowSet rowSet) {
        return new Address();
    }

    public static Address findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Address findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // The four-argument findByParams is inherited, and TABLE_NAME tells it which table to
        // read.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // The one-argument createFromRowSet releases the row set before returning, so no row set
        // stays open on either path.
        return createFromRowSet(rowSet);
    }

    public static List<Address> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Address> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // The one-argument createAllFromRowSet releases the row set as well.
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
    public static Address createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Address model = null;
        // Rewinds first, so a row set the caller has already read is walked again from its first
        // row.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // A new instance per row means no value from an earlier row carries over. With rows A,
            // B and C, three models are built and only C's is returned.
            model = Address.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        // With cleanup false the row set stays usable, and releasing it is the caller's job.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static Address createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Address> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Address> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        // Created before the loop and returned even when there are no rows, so findAllByParams
        // then gives a list of size 0.
        List<Address> models = new ArrayList<Address>();
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            Address model = Address.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // Added in cursor order, so the list keeps the order the query produced.
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        // Hands the operations on with this table's name; any exception from DbHelper reaches the
        // caller.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // Passes only the operation to DbHelper, with no table name, and returns its long result.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Matches on plain column names, which is why the AS aliases in PROJECTION_MAP matter. A
        // name that matches no branch is skipped.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_Z_ID)) {
                zId = rowSet.getLong(COL_Z_ID);
            } else if (key.equals(COL_Z_TYPE_ID)) {
                zTypeId = rowSet.getInt(COL_Z_TYPE_ID);
            } else if (key.equals(COL_STREET)) {
                street = rowSet.getString(COL_STREET);
            } else if (key.equals(COL_CITY)) {
                city = rowSet.getString(COL_CITY);
            } else if (key.equals(COL_STATE)) {
                state = rowSet.getString(COL_STATE);
            } else if (key.equals(COL_POSTAL_CODE)) {
                postalCode = rowSet.getString(COL_POSTAL_CODE);
            } else if (key.equals(COL_COUNTRY_CODE)) {
                countryCode = rowSet.getString(COL_COUNTRY_CODE);
            }
        }
    }

    /**
     * Produces "CREATE TABLE addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, z_id INTEGER NOT
     * NULL, ...);". z_id and z_type_id are NOT NULL, so an insert without either of them fails,
     * while every text column accepts null.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_Z_ID + " INTEGER NOT NULL, " +
        COL_Z_TYPE_ID + " INTEGER NOT NULL, " +
        COL_STREET + " TEXT, " +
        COL_CITY + " TEXT, " +
        COL_STATE + " TEXT, " +
        COL_POSTAL_CODE + " TEXT, " +
        COL_COUNTRY_CODE + " TEXT" +
        ");";

    /**
     * Removes every row but keeps the table and its schema, unlike DROP_SQL.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS lets this statement run without error on a database where the table was never
     * created.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
