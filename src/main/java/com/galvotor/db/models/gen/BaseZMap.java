/*
 * Maps rows of the maps table to ZMap objects and holds the table's DDL. The finders put their
 * criteria in a params map and pass it with TABLE_NAME and a projection to the inherited
 * four-argument findByParams. The row set that comes back is turned into one model by
 * createFromRowSet or a list by createAllFromRowSet, each calling initFromRowSet per row.
 * PROJECTION, PROJECTION_MAP and initFromRowSet share the COL_* constants and must stay in step.
 * Every column except the integer key is TEXT, and no value is parsed here.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.ZMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for maps. json holds the whole map as the API sent it (data sources and their
 * features), which MapActivity hands to the map view.
 */
public class BaseZMap extends BaseModel {
    public static final String TABLE_NAME = "maps";

    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_FACET = "facet";
    public static final String COL_JSON = "json";
    public static final String COL_UPDATED_ON = "updated_on";

    /**
     * Qualified as maps.<column> so the select list stays unambiguous if another table is joined.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_NAME = TABLE_NAME + "." + COL_NAME;
    public static final String Q_COL_FACET = TABLE_NAME + "." + COL_FACET;
    public static final String Q_COL_JSON = TABLE_NAME + "." + COL_JSON;
    public static final String Q_COL_UPDATED_ON = TABLE_NAME + "." + COL_UPDATED_ON;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_NAME,
        COL_FACET,
        COL_JSON,
        COL_UPDATED_ON
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // The alias returns the value under its bare name, e.g. maps.json AS json, which is what
        // initFromRowSet matches.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_NAME, Q_COL_NAME + " AS " + COL_NAME);
        PROJECTION_MAP.put(COL_FACET, Q_COL_FACET + " AS " + COL_FACET);
        PROJECTION_MAP.put(COL_JSON, Q_COL_JSON + " AS " + COL_JSON);
        PROJECTION_MAP.put(COL_UPDATED_ON, Q_COL_UPDATED_ON + " AS " + COL_UPDATED_ON);
    }

    /**
     * Stays 0 until initFromRowSet reads an _id column.
     */
    public long id;
    public String name;
    public String facet;
    /**
     * Read and stored as one string; nothing in this class parses or checks it.
     */
    public String json;
    /**
     * Kept as the stored text; no date conversion happens here.
     */
    public String updatedOn;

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

    public String getFacet() {
        return facet;
    }

    public void setFacet(String facet) {
        this.facet = facet;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public static ZMap findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static ZMap findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Stored under the plain key "id" rather than COL_ID.
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * Ignores the row set and always returns a new ZMap with default fields.
     */
    public static ZMap getEmptyInstance(DbRowSet rowSet) {
        return new ZMap();
    }

    public static ZMap findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static ZMap findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // Goes to the inherited four-argument findByParams, not back to this method.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        // Cleanup is true through the one-argument overload, so the row set is released before the
        // model is returned.
        return createFromRowSet(rowSet);
    }

    public static List<ZMap> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<ZMap> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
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
    public static ZMap createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        ZMap model = null;
        // Rewinds so a row set that was read before still yields all its rows.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            // The call is bound statically: a static getEmptyInstance declared in ZMap would take
            // the place of the one here.
            model = ZMap.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // With two matching rows, two models are built and the second is returned.
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return model;
    }

    public static ZMap createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<ZMap> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<ZMap> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<ZMap> models = new ArrayList<ZMap>();
        // Rewinds so every row is included, whatever position the cursor had.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            ZMap model = ZMap.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            // One entry per row, so zero rows give an empty list, never null.
            models.add(model);
            rowSet.moveToNext();
        }

        if (cleanup) {
            rowSet.cleanup();
        }

        return models;
    }

    /**
     * TABLE_NAME travels with the operations, and exceptions from DbHelper propagate unchanged.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * Returns the long that dbHelper.processInsertOperation yields for the operation.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Only the returned columns are visited, so a projection of name alone updates name and
        // leaves json and the other fields as they were.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_NAME)) {
                name = rowSet.getString(COL_NAME);
            } else if (key.equals(COL_FACET)) {
                facet = rowSet.getString(COL_FACET);
            } else if (key.equals(COL_JSON)) {
                json = rowSet.getString(COL_JSON);
            } else if (key.equals(COL_UPDATED_ON)) {
                updatedOn = rowSet.getString(COL_UPDATED_ON);
            }
        }
    }

    /**
     * _id is the auto-assigned SQLite rowid. The other columns carry no NOT NULL, so a stored row
     * may hold NULL in any of them.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_NAME + " TEXT, " +
        COL_FACET + " TEXT, " +
        COL_JSON + " TEXT, " +
        COL_UPDATED_ON + " TEXT" +
        ");";

    /**
     * Clears all rows while keeping the table.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * Safe to run when the table does not exist, because of IF EXISTS.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
