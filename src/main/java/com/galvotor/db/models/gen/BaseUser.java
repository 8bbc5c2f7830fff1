/*
 * Maps rows of the users table, plus values read from the items and addresses tables, to User
 * objects, and holds the table's DDL. The finders build a params map and pass it with TABLE_NAME
 * and a projection to the inherited four-argument findByParams. The returned row set becomes one
 * model through createFromRowSet or a list through createAllFromRowSet, and both call
 * initFromRowSet once per row. PROJECTION, PROJECTION_MAP and the checks in initFromRowSet all key
 * on the same constants, so a name changed in one place must change in all three.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for users. UserQueryBuilder always joins the user's items row (type 2) and its first
 * address, so the A_COL_* values are always available and are part of PROJECTION.
 */
public class BaseUser extends BaseModel {
    /**
     * Every read and write passes this as the table argument, and the Q_COL_* names use it as
     * their prefix, so changing it moves all of them together.
     */
    public static final String TABLE_NAME = "users";

    public static final String COL_ID = "_id";
    public static final String COL_FIRST_NAME = "first_name";
    public static final String COL_LAST_NAME = "last_name";
    public static final String COL_ORGANIZATION = "organization";
    public static final String COL_POSITION = "position";
    public static final String COL_CLIENT_ID = "client_id";

    /**
     * Qualified forms such as users._id, used in PROJECTION_MAP so that a column name shared with
     * a joined table is not ambiguous in the select list.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_FIRST_NAME = TABLE_NAME + "." + COL_FIRST_NAME;
    public static final String Q_COL_LAST_NAME = TABLE_NAME + "." + COL_LAST_NAME;
    public static final String Q_COL_ORGANIZATION = TABLE_NAME + "." + COL_ORGANIZATION;
    public static final String Q_COL_POSITION = TABLE_NAME + "." + COL_POSITION;
    public static final String Q_COL_CLIENT_ID = TABLE_NAME + "." + COL_CLIENT_ID;

    /**
     * Aliases for values of joined tables: not columns of users, so they are not in CREATE_SQL.
     */
    public static final String A_COL_Z_ID = "z_id";
    public static final String A_COL_ICON_URI = "icon_uri";
    public static final String A_COL_CITY = "city";
    public static final String A_COL_STATE = "state";
    public static final String A_COL_COUNTRY_CODE = "country_code";

    /**
     * Default projection for the find methods: the own columns and the always-joined aliases.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_FIRST_NAME,
        COL_LAST_NAME,
        COL_ORGANIZATION,
        COL_POSITION,
        COL_CLIENT_ID,
        A_COL_Z_ID,
        A_COL_ICON_URI,
        A_COL_CITY,
        A_COL_STATE,
        A_COL_COUNTRY_CODE
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // The AS alias brings each value back under its PROJECTION key, e.g. users.first_name AS
        // first_name, which is the exact name initFromRowSet compares against.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_FIRST_NAME, Q_COL_FIRST_NAME + " AS " + COL_FIRST_NAME);
        PROJECTION_MAP.put(COL_LAST_NAME, Q_COL_LAST_NAME + " AS " + COL_LAST_NAME);
        PROJECTION_MAP.put(COL_ORGANIZATION, Q_COL_ORGANIZATION + " AS " + COL_ORGANIZATION);
        PROJECTION_MAP.put(COL_POSITION, Q_COL_POSITION + " AS " + COL_POSITION);
        PROJECTION_MAP.put(COL_CLIENT_ID, Q_COL_CLIENT_ID + " AS " + COL_CLIENT_ID);
        // These entries select from items and addresses rather than users, so any query built from
        // them needs both tables present in its FROM clause.
        PROJECTION_MAP.put(A_COL_Z_ID, "items.z_id AS " + A_COL_Z_ID);
        PROJECTION_MAP.put(A_COL_ICON_URI, "items.icon_uri AS " + A_COL_ICON_URI);
        PROJECTION_MAP.put(A_COL_CITY, "addresses.city AS " + A_COL_CITY);
        PROJECTION_MAP.put(A_COL_STATE, "addresses.state AS " + A_COL_STATE);
        PROJECTION_MAP.put(A_COL_COUNTRY_CODE, "addresses.country_code AS " + A_COL_COUNTRY_CODE);
    }

    /**
     * Each field keeps its Java default (0 or null) for any column the projection leaves out,
     * because initFromRowSet only assigns columns it finds.
     */
    public long id;
    public String firstName;
    public String lastName;
    public String organization;
    public String position;
    public String clientId;
    /**
     * This field and the four after it are filled from the joined aliases, not from columns of
     * users.
     */
    public long zId;
    public String iconUri;
    public String city;
    public String state;
    public String countryCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public long getZId() {
        return zId;
    }

    public void setZId(long zId) {
        this.zId = zId;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Uses the full PROJECTION, so the query also asks for the five joined alias values.
     */
    public static User findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static User findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The key is the plain string "id", not COL_ID ("_id"); how it becomes a condition is
        // decided by the inherited findByParams.
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * The row set is never read: every call returns a new User with default fields, ready for
     * initFromRowSet.
     */
    public static User getEmptyInstance(DbRowSet rowSet) {
        return new User();
    }

    public static User findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static User findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // This call goes to the inherited four-argument findByParams with TABLE_NAME, not back to
        // this three-argument method.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // The one-argument createFromRowSet passes cleanup true, so this finder leaves no row set
        // open.
        return createFromRowSet(rowSet);
    }

    public static List<User> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<User> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Cleanup is true here as well, so the row set is released once every row has been copied
        // into a model.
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
    public static User createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        // This stays null when the loop never runs, which is how an empty row set yields null.
        User model = null;
        // Rewinds first, so rows before the cursor are not skipped, for example when the same row
        // set was read earlier with cleanup false.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // User.getEmptyInstance is bound at compile time. It resolves to a static in User if
            // User declares one, and otherwise to the one in this class.
            model = User.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // Advancing past the last row is what ends the loop; with three rows a model is built
            // three times and only the third is returned.
            rowSet.moveToNext();
        }

        // With false the caller can keep reading this row set, but must then call cleanup itself.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static User createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<User> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<User> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<User> models = new ArrayList<User>();
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            User model = User.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // A fresh object is added per row, so two rows give a list of two distinct models in
            // row-set order.
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    /**
     * Hands every operation to DbHelper in one call together with TABLE_NAME; failures propagate
     * as the thrown Exception.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Returns the long that dbHelper.processInsertOperation yields; no table name is passed along
     * with the operation.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Walks the columns the row set actually has, not PROJECTION. A projection of only _id and
        // city therefore sets id and city and leaves firstName and the rest untouched.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                // Reads the cursor's current row, so the row set must already be positioned, as
                // the create methods do before calling this.
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_FIRST_NAME)) {
                firstName = rowSet.getString(COL_FIRST_NAME);
            } else if (key.equals(COL_LAST_NAME)) {
                lastName = rowSet.getString(COL_LAST_NAME);
            } else if (key.equals(COL_ORGANIZATION)) {
                organization = rowSet.getString(COL_ORGANIZATION);
            } else if (key.equals(COL_POSITION)) {
                position = rowSet.getString(COL_POSITION);
            } else if (key.equals(COL_CLIENT_ID)) {
                clientId = rowSet.getString(COL_CLIENT_ID);
            } else if (key.equals(A_COL_Z_ID)) {
                zId = rowSet.getLong(A_COL_Z_ID);
            } else if (key.equals(A_COL_ICON_URI)) {
                iconUri = rowSet.getString(A_COL_ICON_URI);
            } else if (key.equals(A_COL_CITY)) {
                city = rowSet.getString(A_COL_CITY);
            } else if (key.equals(A_COL_STATE)) {
                state = rowSet.getString(A_COL_STATE);
            } else if (key.equals(A_COL_COUNTRY_CODE)) {
                countryCode = rowSet.getString(A_COL_COUNTRY_CODE);
            }
        }
    }

    /**
     * INTEGER PRIMARY KEY AUTOINCREMENT makes _id the SQLite rowid. It is assigned on insert and
     * not reused after deletes.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_FIRST_NAME + " TEXT, " +
        COL_LAST_NAME + " TEXT, " +
        COL_ORGANIZATION + " TEXT, " +
        COL_POSITION + " TEXT, " +
        COL_CLIENT_ID + " TEXT" +
        ");";

    /**
     * Removes every row but keeps the table and its schema.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS lets this run without error when the table is already gone, so it can come before
     * CREATE_SQL to rebuild the table.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
