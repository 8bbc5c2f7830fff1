/*
 * Maps rows of the posters table onto plain fields, along with a location name and map id read
 * from a joined features table, and holds the SQL that creates, empties and drops that table.
 * Every finder passes its projection and parameter map, with TABLE_NAME, to the inherited
 * four-argument findByParams. The row set it gets back goes to createFromRowSet or
 * createAllFromRowSet, which walk it from the first row and call initFromRowSet on each row. Those
 * converters call cleanup on the row set by default, while findRowSetByParams hands it back
 * untouched. Writes are DbOperation objects forwarded to DbHelper; every write path except the
 * insert also passes TABLE_NAME.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Poster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for posters (items of type 7). PosterQueryBuilder always joins the poster's feature,
 * so location and map_id are always available and are part of PROJECTION.
 */
public class BasePoster extends BaseModel {
    public static final String TABLE_NAME = "posters";

    /**
     * These bare names serve three roles: they are the schema's column names, the aliases in
     * PROJECTION_MAP, and the keys initFromRowSet compares against. Renaming one changes all three
     * together.
     */
    public static final String COL_ID = "_id";
    public static final String COL_TITLE = "title";
    public static final String COL_INSTITUTION = "institution";
    public static final String COL_GROUP_NAMES = "group_names";
    public static final String COL_LOCATION_ID = "location_id";

    /**
     * Each name is prefixed with the table name so the column stays unambiguous when another table
     * is joined into the same query.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_TITLE = TABLE_NAME + "." + COL_TITLE;
    public static final String Q_COL_INSTITUTION = TABLE_NAME + "." + COL_INSTITUTION;
    public static final String Q_COL_GROUP_NAMES = TABLE_NAME + "." + COL_GROUP_NAMES;
    public static final String Q_COL_LOCATION_ID = TABLE_NAME + "." + COL_LOCATION_ID;

    /**
     * Aliases for values of joined tables: not columns of posters, so they are not in CREATE_SQL.
     */
    public static final String A_COL_LOCATION = "location";
    /**
     * These aliases resolve only in a query that brings in a table named features, because
     * PROJECTION_MAP reads them from features.name and features.map_id.
     */
    public static final String A_COL_MAP_ID = "map_id";

    /**
     * Default projection for the find methods: the own columns and the always-joined aliases.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_TITLE,
        COL_INSTITUTION,
        COL_GROUP_NAMES,
        COL_LOCATION_ID,
        A_COL_LOCATION,
        A_COL_MAP_ID
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Each value is the qualified column aliased back to its bare name; for example, COL_ID
        // gives "posters._id AS _id". The alias means the returned column carries exactly the name
        // that initFromRowSet matches with equals.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_TITLE, Q_COL_TITLE + " AS " + COL_TITLE);
        PROJECTION_MAP.put(COL_INSTITUTION, Q_COL_INSTITUTION + " AS " + COL_INSTITUTION);
        PROJECTION_MAP.put(COL_GROUP_NAMES, Q_COL_GROUP_NAMES + " AS " + COL_GROUP_NAMES);
        PROJECTION_MAP.put(COL_LOCATION_ID, Q_COL_LOCATION_ID + " AS " + COL_LOCATION_ID);
        // The location and map id come from features rather than posters. They are renamed to the
        // A_COL_* aliases so that initFromRowSet picks them up like the table's own columns.
        PROJECTION_MAP.put(A_COL_LOCATION, "features.name AS " + A_COL_LOCATION);
        PROJECTION_MAP.put(A_COL_MAP_ID, "features.map_id AS " + A_COL_MAP_ID);
    }

    public long id;
    public String title;
    public String institution;
    public String groupNames;
    public long locationId;
    /**
     * This field and mapId are filled only from the joined aliases. With a projection that leaves
     * them out, they stay null and 0.
     */
    public String location;
    public long mapId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(String groupNames) {
        this.groupNames = groupNames;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public static Poster findById(DbHelper dbHelper, long id) {
        // This overload uses the full PROJECTION, so the result also carries the two features
        // aliases.
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Poster findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The id is boxed to a Long. "id" is the parameter key the inherited lookup receives, not
        // the _id column name.
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * The row set argument is not read, and every call returns a new Poster.
     */
    public static Poster getEmptyInstance(DbRowSet rowSet) {
        return new Poster();
    }

    public static Poster findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Poster findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // The inherited four-argument findByParams runs the query for this table. Its row set is
        // then consumed and cleaned up by createFromRowSet.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        return createFromRowSet(rowSet);
    }

    public static List<Poster> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Poster> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // This runs the same query as findByParams and differs only in the conversion: two
        // matching rows give a list of two Posters instead of just the last one.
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
    public static Poster createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Poster model = null;
        // Rewinding first means a row set the caller has already walked is still read from its
        // first row.
        rowSet.moveToFirst();

        // Example: rows with _id 5, 7 and 9 build three Posters in turn, and the loop ends holding
        // the one for 9.
        while (!rowSet.isAfterLast()) {
            // The call goes through Poster, so if Poster declares its own static getEmptyInstance,
            // that method hides this one and decides the instance type.
            model = Poster.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        if (cleanup) {
            // This runs after the loop whatever the row count, so with cleanup true an empty row
            // set is released too.
            rowSet.cleanup();
        }

        return model;
    }

    public static Poster createFromRowSet(DbRowSet rowSet) {
        // Because this overload cleans up by default, the row set must not be used after it
        // returns.
        return createFromRowSet(rowSet, true);
    }

    public static List<Poster> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Poster> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Poster> models = new ArrayList<Poster>();
        // The list starts empty and stays empty when isAfterLast is already true after the rewind.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            Poster model = Poster.getEmptyInstance(rowSet);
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
        // The whole list and this table's name go to DbHelper in a single call, and any failure
        // comes back as the declared Exception.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // Unlike the two methods above, this one passes no table name; the returned long is
        // whatever DbHelper.processInsertOperation gives back.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // The loop walks the row set's column names, and any name other than the seven below is
        // ignored.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                // Values are read from the current row, and this method never moves the row set,
                // so the caller positions it first.
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_TITLE)) {
                title = rowSet.getString(COL_TITLE);
            } else if (key.equals(COL_INSTITUTION)) {
                institution = rowSet.getString(COL_INSTITUTION);
            } else if (key.equals(COL_GROUP_NAMES)) {
                groupNames = rowSet.getString(COL_GROUP_NAMES);
            } else if (key.equals(COL_LOCATION_ID)) {
                locationId = rowSet.getLong(COL_LOCATION_ID);
            } else if (key.equals(A_COL_LOCATION)) {
                location = rowSet.getString(A_COL_LOCATION);
            } else if (key.equals(A_COL_MAP_ID)) {
                mapId = rowSet.getLong(A_COL_MAP_ID);
            }
        }
    }

    /**
     * AUTOINCREMENT is SQLite syntax: it makes _id the rowid alias and stops ids of deleted rows
     * from being handed out again. No other column is NOT NULL, so any of them may be omitted on
     * insert.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_TITLE + " TEXT, " +
        COL_INSTITUTION + " TEXT, " +
        COL_GROUP_NAMES + " TEXT, " +
        COL_LOCATION_ID + " INTEGER" +
        ");";

    /**
     * This empties the table but keeps it. SQLite also keeps the AUTOINCREMENT counter, so after
     * rows up to _id 40 are deleted, the next insert still gets 41.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS keeps the statement from failing when the table is absent, as on a database where
     * CREATE_SQL has never run.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
