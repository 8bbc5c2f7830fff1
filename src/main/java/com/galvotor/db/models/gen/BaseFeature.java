/*
 * Maps rows of the features table to Feature objects and supplies the SQL that creates, empties
 * and drops that table. Every lookup passes TABLE_NAME and a projection to the inherited
 * four-argument findByParams. The DbRowSet that comes back goes to createFromRowSet or
 * createAllFromRowSet, which rewind it, build one Feature per row through getEmptyInstance and
 * initFromRowSet, and clean it up unless told not to. Writes skip the models and go straight to
 * DbHelper. A value only survives a round trip if it has a COL_ name, a PROJECTION_MAP entry, a
 * field, an initFromRowSet branch and a CREATE_SQL clause.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for features: a named place (room, booth, area) on a map.
 */
public class BaseFeature extends BaseModel {
    /**
     * Serves both as the table the find, batch and single-operation methods act on and as the
     * prefix of every Q_COL_ name, so changing it changes all of them.
     */
    public static final String TABLE_NAME = "features";

    /**
     * These bare names double as the aliases in PROJECTION_MAP, so they are also the keys
     * initFromRowSet looks for among the row set's columns.
     */
    public static final String COL_ID = "_id";
    public static final String COL_MAP_ID = "map_id";
    public static final String COL_NAME = "name";

    /**
     * Table-qualified forms, e.g. Q_COL_ID is features._id; they keep a reference unambiguous when
     * a joined table has a column of the same name.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_MAP_ID = TABLE_NAME + "." + COL_MAP_ID;
    public static final String Q_COL_NAME = TABLE_NAME + "." + COL_NAME;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_MAP_ID,
        COL_NAME
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Example: the key name yields features.name AS name, so the result column keeps the bare
        // name that initFromRowSet matches on.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_MAP_ID, Q_COL_MAP_ID + " AS " + COL_MAP_ID);
        PROJECTION_MAP.put(COL_NAME, Q_COL_NAME + " AS " + COL_NAME);
    }

    /**
     * initFromRowSet assigns these fields directly; a field whose column was not loaded keeps its
     * Java default, 0 or null.
     */
    public long id;
    public long mapId;
    /**
     * name is the only column CREATE_SQL leaves nullable; map_id is NOT NULL.
     */
    public String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Uses the full default PROJECTION.
     */
    public static Feature findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Feature findById(DbHelper dbHelper, String[] projection, long id) {
        // A new map is built on every call, so no parameter map is shared between lookups.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        // Goes through the single-result path, so the row set is cleaned up before this returns.
        return findByParams(dbHelper, projection, params);
    }

    /**
     * The row set argument is not read. The create methods call it as Feature.getEmptyInstance,
     * which binds statically, so a getEmptyInstance declared in Feature itself would be used there
     * instead of this one.
     */
    public static Feature getEmptyInstance(DbRowSet rowSet) {
        return new Feature();
    }

    public static Feature findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Feature findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // This class adds only its table name; turning params into a query is left to the
        // inherited BaseModel method.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        // Stopping here keeps createFromRowSet from calling moveToFirst on a null row set.
        if (rowSet == null) {
            return null;
        }

        // The one-argument form cleans up, so nothing is left for the caller to release.
        return createFromRowSet(rowSet);
    }

    public static List<Feature> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Feature> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Example: three matching rows give a list of three Features in row order, and the row set
        // is cleaned up afterwards.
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
        // Runs the same query as findByParams, but builds no models.
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static Feature createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Feature model = null;
        // Rewinding first means a row set that was already read through still yields all its rows.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Replaced on each pass: with rows A, B and C, three Features are built and the one
            // for C is returned.
            model = Feature.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        // Cleanup runs only after the loop; when it is true, the row set must not be used again.
        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static Feature createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Feature> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Feature> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Feature> models = new ArrayList<Feature>();
        // Rewinds first, so the list covers every row regardless of where the cursor stood.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // Each row gets its own instance, so a field left unset by one row holds its default,
            // not the previous row's value.
            Feature model = Feature.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    /**
     * Passes TABLE_NAME so the helper applies every operation in the list to features; exceptions
     * from the helper reach the caller.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Unlike the two methods above, this does not pass TABLE_NAME; the helper gets only the
     * operation, and its long result is returned unchanged.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Loops over the columns the row set actually holds, so a projection of just {name} sets
        // only name, and any column it does not know is skipped.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_MAP_ID)) {
                mapId = rowSet.getLong(COL_MAP_ID);
            } else if (key.equals(COL_NAME)) {
                name = rowSet.getString(COL_NAME);
            }
        }
    }

    /**
     * In SQLite, AUTOINCREMENT keeps _id values from being reused after rows are deleted.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_MAP_ID + " INTEGER NOT NULL, " +
        COL_NAME + " TEXT" +
        ");";

    /**
     * Empties the table but keeps its schema; in SQLite this does not reset the AUTOINCREMENT
     * counter, so new ids continue past the old ones.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS turns this into a no-op on a database that never had the table.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
