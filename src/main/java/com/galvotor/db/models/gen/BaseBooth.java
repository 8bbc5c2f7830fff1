/*
 * Maps rows of the booths table to Booth models, using the same read path and write pass-through
 * as Address. Besides its five own columns, a Booth carries mapId, which PROJECTION_MAP selects as
 * features.map_id under the alias map_id. The default PROJECTION leaves that alias out, so mapId
 * is filled only when a caller requests A_COL_MAP_ID in a query that joins features. Row sets from
 * the inherited finder are walked by createFromRowSet or createAllFromRowSet, each row is filled
 * by initFromRowSet, and the row set is released unless cleanup is false.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Booth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for booths: an exhibitor's booth, placed on a map feature. map_id comes from the
 * feature and is set only when the query joins features (join_features).
 */
public class BaseBooth extends BaseModel {
    /**
     * Names the table for all reads and writes and prefixes every Q_COL_ name, for example
     * "booths.feature_id".
     */
    public static final String TABLE_NAME = "booths";

    public static final String COL_ID = "_id";
    public static final String COL_EXHIBITOR_ID = "exhibitor_id";
    public static final String COL_BOOTH_NAME = "booth_name";
    public static final String COL_BUILDING_NAME = "building_name";
    /**
     * A nullable INTEGER in CREATE_SQL, read into a primitive long, so the field offers no
     * separate value for a missing feature.
     */
    public static final String COL_FEATURE_ID = "feature_id";

    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_EXHIBITOR_ID = TABLE_NAME + "." + COL_EXHIBITOR_ID;
    public static final String Q_COL_BOOTH_NAME = TABLE_NAME + "." + COL_BOOTH_NAME;
    public static final String Q_COL_BUILDING_NAME = TABLE_NAME + "." + COL_BUILDING_NAME;
    public static final String Q_COL_FEATURE_ID = TABLE_NAME + "." + COL_FEATURE_ID;

    /**
     * Aliases for values of joined tables: not columns of booths, so they are not in CREATE_SQL.
     */
    public static final String A_COL_MAP_ID = "map_id";

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_EXHIBITOR_ID,
        COL_BOOTH_NAME,
        COL_BUILDING_NAME,
        COL_FEATURE_ID
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Each entry aliases the qualified column back to its plain name, for example
        // "booths.booth_name AS booth_name".
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_EXHIBITOR_ID, Q_COL_EXHIBITOR_ID + " AS " + COL_EXHIBITOR_ID);
        PROJECTION_MAP.put(COL_BOOTH_NAME, Q_COL_BOOTH_NAME + " AS " + COL_BOOTH_NAME);
        PROJECTION_MAP.put(COL_BUILDING_NAME, Q_COL_BUILDING_NAME + " AS " + COL_BUILDING_NAME);
        PROJECTION_MAP.put(COL_FEATURE_ID, Q_COL_FEATURE_ID + " AS " + COL_FEATURE_ID);
        // The only entry that reads from another table. It resolves only in a query where a table
        // named features is joined; in any other query this expression fails.
        PROJECTION_MAP.put(A_COL_MAP_ID, "features.map_id AS " + A_COL_MAP_ID);
    }

    /**
     * Public fields shared with the getters and setters. Numbers start at 0 and strings start at
     * null until initFromRowSet assigns them.
     */
    public long id;
    public long exhibitorId;
    public String boothName;
    public String buildingName;
    public long featureId;
    /**
     * Has no column in booths. It keeps 0 after a read with the default PROJECTION, because map_id
     * is then absent from the row set.
     */
    public long mapId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(long exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getBoothName() {
        return boothName;
    }

    public void setBoothName(String boothName) {
        this.boothName = boothName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public long getFeatureId() {
        return featureId;
    }

    public void setFeatureId(long featureId) {
        this.featureId = featureId;
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    /**
     * Uses the default PROJECTION, so the returned Booth has mapId 0. To get mapId, pass a
     * projection that includes A_COL_MAP_ID.
     */
    public static Booth findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Booth findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * Ignores the row set and returns a new Booth with default fields. A static method declared in
     * Booth with the same signature would hide this one in the Booth.getEmptyInstance calls below.
     */
    public static Booth getEmptyInstance(DbRowSet rowSet) {
        return new Booth();
    }

    public static Booth findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Booth findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // Calls the inherited finder with this table's name and passes the caller's projection on
        // unchanged.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        return createFromRowSet(rowSet);
    }

    public static List<Booth> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Booth> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Releases the row set after building the list.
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
    public static Booth createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Booth model = null;
        // Rewinds the cursor so that every row is visited, even if the row set was read before.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // A new instance per row: of three matching booths, three models are built and only
            // the third is returned.
            model = Booth.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        // Passing false keeps the row set open for further use, and the caller must release it.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static Booth createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Booth> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Booth> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        // Returned as an empty list when the row set has no rows.
        List<Booth> models = new ArrayList<Booth>();
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            Booth model = Booth.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // One model per row, in cursor order.
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        // The operations go to DbHelper together with this table's name; exceptions propagate to
        // the caller.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // Only the operation is passed, without TABLE_NAME, and the long from DbHelper is returned
        // as is.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Dispatches on each column name in the row set, so a projection with only booth_name
        // assigns boothName and leaves every other field as it was.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_EXHIBITOR_ID)) {
                exhibitorId = rowSet.getLong(COL_EXHIBITOR_ID);
            } else if (key.equals(COL_BOOTH_NAME)) {
                boothName = rowSet.getString(COL_BOOTH_NAME);
            } else if (key.equals(COL_BUILDING_NAME)) {
                buildingName = rowSet.getString(COL_BUILDING_NAME);
            } else if (key.equals(COL_FEATURE_ID)) {
                featureId = rowSet.getLong(COL_FEATURE_ID);
            } else if (key.equals(A_COL_MAP_ID)) {
                // The alias reaches this branch only when map_id was requested; a query without
                // features joined never sets mapId.
                mapId = rowSet.getLong(A_COL_MAP_ID);
            }
        }
    }

    /**
     * Produces "CREATE TABLE booths (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitor_id INTEGER
     * NOT NULL, ...);". Only exhibitor_id is required on insert, and map_id is not a column here.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_EXHIBITOR_ID + " INTEGER NOT NULL, " +
        COL_BOOTH_NAME + " TEXT, " +
        COL_BUILDING_NAME + " TEXT, " +
        COL_FEATURE_ID + " INTEGER" +
        ");";

    /**
     * Clears all booth rows but keeps the table.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * Can run when the table does not exist.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
