/*
 * Maps the conferences table to a plain model with one public field per column, plus the SQL and
 * projections needed to create, drop, clear and query it. Queries go through BaseModel's
 * findByParams with this table's name and a filter map. The resulting row set is turned into
 * Conference instances by the factory methods, which create each object through
 * Conference.getEmptyInstance and fill it with initFromRowSet. Writes are passed on to DbHelper as
 * single operations or lists of DbOperation. Column names exist in bare and table-qualified form,
 * and PROJECTION_MAP pairs each bare name with its qualified column aliased back to it.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Conference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseConference extends BaseModel {
    /**
     * Used as the table in every query, batch call and SQL string below, so renaming it changes
     * all of them at once.
     */
    public static final String TABLE_NAME = "conferences";

    /**
     * Bare column names; initFromRowSet matches these against the row set's column names, and
     * PROJECTION lists them.
     */
    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_SUBDOMAIN = "subdomain";
    public static final String COL_START = "start";
    public static final String COL_FINISH = "finish";
    public static final String COL_TIMEZONE = "timezone";
    public static final String COL_CURRENT_STATE = "current_state";
    public static final String COL_ICON_URI = "icon_uri";
    public static final String COL_EMS_ACTIVATED = "ems_activated";
    public static final String COL_IS_PUBLIC = "is_public";
    public static final String COL_IS_PARENT = "is_parent";
    public static final String COL_UPDATED_ON = "updated_on";
    public static final String COL_HASH_TAGS = "hash_tags";
    public static final String COL_HOST = "host";
    public static final String COL_HOST_INTERNAL = "host_internal";
    public static final String COL_LOGIN_HELP_LINK = "login_help_link";
    public static final String COL_PARENT_ID = "parent_id";
    public static final String COL_PREFERENCES_JSON = "preferences_json";

    /**
     * Each qualified name prefixes the table, so Q_COL_ID is "conferences._id".
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_NAME = TABLE_NAME + "." + COL_NAME;
    public static final String Q_COL_SUBDOMAIN = TABLE_NAME + "." + COL_SUBDOMAIN;
    public static final String Q_COL_START = TABLE_NAME + "." + COL_START;
    public static final String Q_COL_FINISH = TABLE_NAME + "." + COL_FINISH;
    public static final String Q_COL_TIMEZONE = TABLE_NAME + "." + COL_TIMEZONE;
    public static final String Q_COL_CURRENT_STATE = TABLE_NAME + "." + COL_CURRENT_STATE;
    public static final String Q_COL_ICON_URI = TABLE_NAME + "." + COL_ICON_URI;
    public static final String Q_COL_EMS_ACTIVATED = TABLE_NAME + "." + COL_EMS_ACTIVATED;
    public static final String Q_COL_IS_PUBLIC = TABLE_NAME + "." + COL_IS_PUBLIC;
    public static final String Q_COL_IS_PARENT = TABLE_NAME + "." + COL_IS_PARENT;
    public static final String Q_COL_UPDATED_ON = TABLE_NAME + "." + COL_UPDATED_ON;
    public static final String Q_COL_HASH_TAGS = TABLE_NAME + "." + COL_HASH_TAGS;
    public static final String Q_COL_HOST = TABLE_NAME + "." + COL_HOST;
    public static final String Q_COL_HOST_INTERNAL = TABLE_NAME + "." + COL_HOST_INTERNAL;
    public static final String Q_COL_LOGIN_HELP_LINK = TABLE_NAME + "." + COL_LOGIN_HELP_LINK;
    public static final String Q_COL_PARENT_ID = TABLE_NAME + "." + COL_PARENT_ID;
    public static final String Q_COL_PREFERENCES_JSON = TABLE_NAME + "." + COL_PREFERENCES_JSON;

    /**
     * Keyed by bare column name; each value selects the qualified column and aliases it back to
     * the bare name, so initFromRowSet can still find it in the result.
     */
    public static final Map<String, String> PROJECTION_MAP;

    static {
        PROJECTION_MAP = new HashMap<>();

        // For example, the key "name" maps to "conferences.name AS name".
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_NAME, Q_COL_NAME + " AS " + COL_NAME);
        PROJECTION_MAP.put(COL_SUBDOMAIN, Q_COL_SUBDOMAIN + " AS " + COL_SUBDOMAIN);
        PROJECTION_MAP.put(COL_START, Q_COL_START + " AS " + COL_START);
        PROJECTION_MAP.put(COL_FINISH, Q_COL_FINISH + " AS " + COL_FINISH);
        PROJECTION_MAP.put(COL_TIMEZONE, Q_COL_TIMEZONE + " AS " + COL_TIMEZONE);
        PROJECTION_MAP.put(COL_CURRENT_STATE, Q_COL_CURRENT_STATE + " AS " + COL_CURRENT_STATE);
        PROJECTION_MAP.put(COL_ICON_URI, Q_COL_ICON_URI + " AS " + COL_ICON_URI);
        PROJECTION_MAP.put(COL_EMS_ACTIVATED, Q_COL_EMS_ACTIVATED + " AS " + COL_EMS_ACTIVATED);
        PROJECTION_MAP.put(COL_IS_PUBLIC, Q_COL_IS_PUBLIC + " AS " + COL_IS_PUBLIC);
        PROJECTION_MAP.put(COL_IS_PARENT, Q_COL_IS_PARENT + " AS " + COL_IS_PARENT);
        PROJECTION_MAP.put(COL_UPDATED_ON, Q_COL_UPDATED_ON + " AS " + COL_UPDATED_ON);
        PROJECTION_MAP.put(COL_HASH_TAGS, Q_COL_HASH_TAGS + " AS " + COL_HASH_TAGS);
        PROJECTION_MAP.put(COL_HOST, Q_COL_HOST + " AS " + COL_HOST);
        PROJECTION_MAP.put(COL_HOST_INTERNAL, Q_COL_HOST_INTERNAL + " AS " + COL_HOST_INTERNAL);
        PROJECTION_MAP.put(COL_LOGIN_HELP_LINK, Q_COL_LOGIN_HELP_LINK + " AS " + COL_LOGIN_HELP_LINK);
        PROJECTION_MAP.put(COL_PARENT_ID, Q_COL_PARENT_ID + " AS " + COL_PARENT_ID);
        PROJECTION_MAP.put(COL_PREFERENCES_JSON, Q_COL_PREFERENCES_JSON + " AS " + COL_PREFERENCES_JSON);
    }

    /**
     * Plain public fields mirroring the columns; initFromRowSet writes them directly, and other
     * code such as ZMenuItem.figureMenuId reads them directly instead of through the getters.
     */
    public long id;
    public String name;
    public String subdomain;
    public String start;
    public String finish;
    public String timezone;
    public String currentState;
    public String iconUri;
    /**
     * The three booleans are kept as integers in the table and turned back into booleans in
     * initFromRowSet.
     */
    public boolean emsActivated;
    public boolean isPublic;
    public boolean isParent;
    public String updatedOn;
    public String hashTags;
    public String host;
    public String hostInternal;
    public String loginHelpLink;
    public long parentId;
    public String preferencesJson;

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

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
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

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    /**
     * Unlike the other boolean getters, this accessor has no is prefix and has the same name as
     * its field.
     */
    public boolean emsActivated() {
        return emsActivated;
    }

    public void setEmsActivated(boolean emsActivated) {
        this.emsActivated = emsActivated;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getHashTags() {
        return hashTags;
    }

    public void setHashTags(String hashTags) {
        this.hashTags = hashTags;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHostInternal() {
        return hostInternal;
    }

    public void setHostInternal(String hostInternal) {
        this.hostInternal = hostInternal;
    }

    public String getLoginHelpLink() {
        return loginHelpLink;
    }

    public void setLoginHelpLink(String loginHelpLink) {
        this.loginHelpLink = loginHelpLink;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getPreferencesJson() {
        return preferencesJson;
    }

    public void setPreferencesJson(String preferencesJson) {
        this.preferencesJson = preferencesJson;
    }

    /**
     * Find methods
     */
    public static Conference findById(DbHelper dbHelper, long id) {
        // Passes the full PROJECTION, so every column is loaded.
        return findById(
            dbHelper,
            PROJECTION,
            id
        );
    }

    public static Conference findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> filters = new HashMap<>();
        // The key is "id", not the column name "_id"; how keys become SQL is up to the BaseModel
        // finder that reads this map.
        filters.put("id", id);

        return findByParams(dbHelper, projection, filters);
    }

    public static Conference getEmptyInstance(DbRowSet rowSet) {
        // The row set argument is ignored; every call returns a new, empty Conference for the
        // factories below to fill.
        return new Conference();
    }

    public static Conference findByParams(DbHelper dbHelper, Map<String, Object> filters) {
        return findByParams(
            dbHelper,
            PROJECTION,
            filters
        );
    }

    public static Conference findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> filters) {
        // Calls the BaseModel overload that takes the table name. A null row set becomes null
        // here, and a row set with no rows goes on to createFromRowSet, which also yields null.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, filters);
        if (rowSet == null) return null;

        return createFromRowSet(rowSet);
    }

    public static List<Conference> findAllByParams(DbHelper dbHelper, Map<String, Object> filters) {
        return findAllByParams(
            dbHelper,
            PROJECTION,
            filters
        );
    }

    public static List<Conference> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> filters) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, filters);
        // A null row set gives null rather than an empty list, so callers have to check for both
        // null and empty.
        if (rowSet == null) return null;

        return createAllFromRowSet(rowSet);
    }

    public static com.galvotor.db.DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> filters) {
        return findRowSetByParams(
            dbHelper,
            PROJECTION,
            filters
        );
    }

    public static com.galvotor.db.DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> filters) {
        // Returns the raw row set without building models and without calling cleanup on it,
        // unlike the factory methods.
        return findByParams(dbHelper, TABLE_NAME, projection, filters);
    }


    /**
     * Factory methods
     */

    public static Conference createFromRowSet(DbRowSet rowSet) {
        // Passes true, so the row set is cleaned up after it is read.
        return createFromRowSet(rowSet, true);
    }

    public static Conference createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        Conference model = null;

        // Rewinds first, so rows the cursor has already passed are read again.
        rowSet.moveToFirst();

        // Every row is turned into a model, but each one replaces the one before it. With three
        // rows the third is returned, and with no rows the result stays null.
        while(!rowSet.isAfterLast()) {
            model = Conference.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);

            rowSet.moveToNext();
        }

        // With false, the row set stays open and its cursor is left after the last row.
        if (cleanupRowSet) {
            rowSet.cleanup();
        }

        return model;
    }

    public static List<Conference> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    public static List<Conference> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        List<Conference> models = new ArrayList<>();

        // Rewinds first, so the list always starts from the first row.
        rowSet.moveToFirst();

        // One model per row, in cursor order; no rows give an empty list, not null.
        while(!rowSet.isAfterLast()) {
            Conference newModel = Conference.getEmptyInstance(rowSet);
            newModel.initFromRowSet(rowSet);

            models.add(newModel);

            rowSet.moveToNext();
        }

        if (cleanupRowSet) {
            rowSet.cleanup();
        }

        return models;
    }

    public static void batchProcess(DbHelper dbHelper, List<DbOperation> ops) throws Exception {
        // The whole list goes to DbHelper in one call, together with this table's name.
        dbHelper.batchProcess(ops, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation op) throws Exception {
        dbHelper.processOperation(op, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation op) throws Exception {
        // Unlike the other two write methods, no table name is passed, and the long returned by
        // DbHelper is handed back unchanged.
        return dbHelper.processInsertOperation(op);
    }

    public void initFromRowSet(DbRowSet rowSet) {
        // Only columns present in the row set are read, and unknown names are skipped. A narrow
        // projection leaves the other fields at their prior values, which for a new instance are
        // the Java defaults: null, 0 or false.
        for (String colName : rowSet.getColumnNames()) {
            if (colName.equals(COL_ID)) {
                this.id = rowSet.getLong(COL_ID);
            } else if (colName.equals(COL_NAME)) {
                this.name = rowSet.getString(COL_NAME);
            } else if (colName.equals(COL_SUBDOMAIN)) {
                this.subdomain = rowSet.getString(COL_SUBDOMAIN);
            } else if (colName.equals(COL_START)) {
                this.start = rowSet.getString(COL_START);
            } else if (colName.equals(COL_FINISH)) {
                this.finish = rowSet.getString(COL_FINISH);
            } else if (colName.equals(COL_TIMEZONE)) {
                this.timezone = rowSet.getString(COL_TIMEZONE);
            } else if (colName.equals(COL_CURRENT_STATE)) {
                this.currentState = rowSet.getString(COL_CURRENT_STATE);
            } else if (colName.equals(COL_ICON_URI)) {
                this.iconUri = rowSet.getString(COL_ICON_URI);
            } else if (colName.equals(COL_EMS_ACTIVATED)) {
                // Only a stored 1 becomes true; 0 or any other integer, such as 2, becomes false.
                this.emsActivated = rowSet.getInt(COL_EMS_ACTIVATED) == 1;
            } else if (colName.equals(COL_IS_PUBLIC)) {
                this.isPublic = rowSet.getInt(COL_IS_PUBLIC) == 1;
            } else if (colName.equals(COL_IS_PARENT)) {
                this.isParent = rowSet.getInt(COL_IS_PARENT) == 1;
            } else if (colName.equals(COL_UPDATED_ON)) {
                this.updatedOn = rowSet.getString(COL_UPDATED_ON);
            } else if (colName.equals(COL_HASH_TAGS)) {
                this.hashTags = rowSet.getString(COL_HASH_TAGS);
            } else if (colName.equals(COL_HOST)) {
                this.host = rowSet.getString(COL_HOST);
            } else if (colName.equals(COL_HOST_INTERNAL)) {
                this.hostInternal = rowSet.getString(COL_HOST_INTERNAL);
            } else if (colName.equals(COL_LOGIN_HELP_LINK)) {
                this.loginHelpLink = rowSet.getString(COL_LOGIN_HELP_LINK);
            } else if (colName.equals(COL_PARENT_ID)) {
                this.parentId = rowSet.getLong(COL_PARENT_ID);
            } else if (colName.equals(COL_PREFERENCES_JSON)) {
                this.preferencesJson = rowSet.getString(COL_PREFERENCES_JSON);
            }
        }
    }

    /**
     * IF EXISTS keeps the statement from failing when the table is absent.
     */
    public static final String DROP_SQL =
        "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    /**
     * _id is an auto-incrementing integer primary key. All three booleans and most text columns
     * are NOT NULL, while start, finish, hash_tags, login_help_link and parent_id may hold NULL.
     */
    public static final String CREATE_SQL =
        "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_NAME + " TEXT NOT NULL, " +
        COL_SUBDOMAIN + " TEXT NOT NULL, " +
        COL_START + " TEXT, " +
        COL_FINISH + " TEXT, " +
        COL_TIMEZONE + " TEXT NOT NULL, " +
        COL_CURRENT_STATE + " TEXT NOT NULL, " +
        COL_ICON_URI + " TEXT NOT NULL, " +
        COL_EMS_ACTIVATED + " BOOLEAN NOT NULL, " +
        COL_IS_PUBLIC + " BOOLEAN NOT NULL, " +
        COL_IS_PARENT + " BOOLEAN NOT NULL, " +
        COL_UPDATED_ON + " TEXT NOT NULL, " +
        COL_HASH_TAGS + " TEXT, " +
        COL_HOST + " TEXT NOT NULL, " +
        COL_HOST_INTERNAL + " TEXT NOT NULL, " +
        COL_LOGIN_HELP_LINK + " TEXT, " +
        COL_PARENT_ID + " INTEGER, " +
        COL_PREFERENCES_JSON + " TEXT NOT NULL);";

    /**
     * Removes every row but keeps the table and its schema.
     */
    public static final String DELETE_SQL =
        "DELETE FROM " + TABLE_NAME + ";";

    /**
     * Lists all 18 columns in table order and is the default projection of the find methods above.
     * A shorter array passed to their overloads leaves the unlisted fields unset by
     * initFromRowSet.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_NAME,
        COL_SUBDOMAIN,
        COL_START,
        COL_FINISH,
        COL_TIMEZONE,
        COL_CURRENT_STATE,
        COL_ICON_URI,
        COL_EMS_ACTIVATED,
        COL_IS_PUBLIC,
        COL_IS_PARENT,
        COL_UPDATED_ON,
        COL_HASH_TAGS,
        COL_HOST,
        COL_HOST_INTERNAL,
        COL_LOGIN_HELP_LINK,
        COL_PARENT_ID,
        COL_PREFERENCES_JSON
    };
}
