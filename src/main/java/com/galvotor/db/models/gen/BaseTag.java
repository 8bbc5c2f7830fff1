/*
 * Maps rows of the tags table onto plain fields and holds the SQL that creates, empties and drops
 * the table. Each row stores a name, a display name, a parent tag id, a level and an item key id.
 * Finders pass TABLE_NAME to the inherited four-argument findByParams. Its row set is walked from
 * the first row, with initFromRowSet called per row, to produce either the last row's model or a
 * list of all of them. Those converters call cleanup by default, while findRowSetByParams leaves
 * the row set open. Writes are DbOperation objects forwarded to DbHelper, with TABLE_NAME passed
 * on every path except the insert.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for tags. Tags form a tree through parent_id; level is the depth (0 at the top).
 * item_key_id tells which kind of item the tag applies to (1: account tags).
 */
public class BaseTag extends BaseModel {
    public static final String TABLE_NAME = "tags";

    /**
     * These bare names are the schema's column names, the aliases in PROJECTION_MAP, and the keys
     * initFromRowSet matches with equals.
     */
    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_DISPLAY_NAME = "display_name";
    public static final String COL_PARENT_ID = "parent_id";
    public static final String COL_LEVEL = "level";
    public static final String COL_ITEM_KEY_ID = "item_key_id";

    /**
     * The table prefix keeps a column unambiguous when tags is joined with another table in one
     * query, for instance with itself through parent_id.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_NAME = TABLE_NAME + "." + COL_NAME;
    public static final String Q_COL_DISPLAY_NAME = TABLE_NAME + "." + COL_DISPLAY_NAME;
    public static final String Q_COL_PARENT_ID = TABLE_NAME + "." + COL_PARENT_ID;
    public static final String Q_COL_LEVEL = TABLE_NAME + "." + COL_LEVEL;
    public static final String Q_COL_ITEM_KEY_ID = TABLE_NAME + "." + COL_ITEM_KEY_ID;

    /**
     * Default projection for the find methods: the table's own columns.
     */
    public static final String[] PROJECTION = new String[] {
        COL_ID,
        COL_NAME,
        COL_DISPLAY_NAME,
        COL_PARENT_ID,
        COL_LEVEL,
        COL_ITEM_KEY_ID
    };

    /**
     * Maps each requested name to the SQL that yields it, aliased back to that name.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();

    static {
        // Each entry aliases the qualified column back to its bare name; for example,
        // COL_PARENT_ID gives "tags.parent_id AS parent_id". That lets initFromRowSet find it by
        // the exact name.
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_NAME, Q_COL_NAME + " AS " + COL_NAME);
        PROJECTION_MAP.put(COL_DISPLAY_NAME, Q_COL_DISPLAY_NAME + " AS " + COL_DISPLAY_NAME);
        PROJECTION_MAP.put(COL_PARENT_ID, Q_COL_PARENT_ID + " AS " + COL_PARENT_ID);
        PROJECTION_MAP.put(COL_LEVEL, Q_COL_LEVEL + " AS " + COL_LEVEL);
        PROJECTION_MAP.put(COL_ITEM_KEY_ID, Q_COL_ITEM_KEY_ID + " AS " + COL_ITEM_KEY_ID);
    }

    public long id;
    public String name;
    public String displayName;
    /**
     * The parent is held only as an id; finding the parent tag takes a separate lookup such as
     * findById with this value.
     */
    public long parentId;
    /**
     * level is read with getInt, while parentId and itemKeyId are longs read with getLong.
     */
    public int level;
    public long itemKeyId;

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getItemKeyId() {
        return itemKeyId;
    }

    public void setItemKeyId(long itemKeyId) {
        this.itemKeyId = itemKeyId;
    }

    public static Tag findById(DbHelper dbHelper, long id) {
        // This overload reads all six own columns through the default PROJECTION.
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id under the key "id" and returns null when nothing is found.
     */
    public static Tag findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // "id" is the parameter key the inherited lookup receives, not the _id column name.
        params.put("id", id);

        return findByParams(dbHelper, projection, params);
    }

    /**
     * The row set is ignored, and each call returns a new Tag.
     */
    public static Tag getEmptyInstance(DbRowSet rowSet) {
        return new Tag();
    }

    public static Tag findByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back or it is empty. If several rows match, the model of
     * the last row is returned.
     */
    public static Tag findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> params) {
        // The inherited query runs on TABLE_NAME, and createFromRowSet then reads and releases the
        // row set.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, params);

        if (rowSet == null) {
            return null;
        }

        return createFromRowSet(rowSet);
    }

    public static List<Tag> findAllByParams(DbHelper dbHelper, Map<String, Object> params) {
        return findAllByParams(dbHelper, PROJECTION, params);
    }

    /**
     * Returns null when no row set comes back, but an empty list when the row set has no rows.
     */
    public static List<Tag> findAllByParams(DbHelper dbHelper, String[] projection,
            Map<String, Object> params)
    {
        // This runs the same query as the single-tag finder, so, for example, listing children by
        // a parent id keeps every match instead of only the last.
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
        // The projection and parameters go through unchanged, matching the query the model finders
        // run.
        return findByParams(dbHelper, TABLE_NAME, projection, params);
    }

    /**
     * Builds a model per row and keeps only the last, so an empty row set gives null.
     */
    public static Tag createFromRowSet(DbRowSet rowSet, boolean cleanup) {
        Tag model = null;
        // The row set is rewound so reading always starts at the first row.
        rowSet.moveToFirst();

        // Example: three child tags with level 1, 1 and 2 build three models in turn, and the loop
        // ends holding the third.
        while (!rowSet.isAfterLast()) {
            // The call goes through Tag, so a static getEmptyInstance declared on Tag hides this
            // one and sets the instance type.
            model = Tag.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }

        if (cleanup) {
            // With cleanup true, the row set is released even when it held no rows.
            rowSet.cleanup();
        }

        return model;
    }

    public static Tag createFromRowSet(DbRowSet rowSet) {
        // This overload cleans up by default, so the row set must not be used after the call.
        return createFromRowSet(rowSet, true);
    }

    public static List<Tag> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Keeps one model per row, in row order. cleanup false leaves the row set open for the caller.
     */
    public static List<Tag> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
        List<Tag> models = new ArrayList<Tag>();
        // The list starts empty and is returned empty, not null, when the row set has no rows.
        rowSet.moveToFirst();

        while (!rowSet.isAfterLast()) {
            Tag model = Tag.getEmptyInstance(rowSet);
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
        // The list and this table's name go to DbHelper in a single call; errors surface as the
        // declared Exception.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // Unlike the two methods above, no table name is passed; the long returned is DbHelper's
        // result.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; fields for absent columns keep their
     * previous values. Booleans are true only for exactly 1.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Column names outside the six below are ignored, so a row set carrying joined columns is
        // read without error.
        for (String key : rowSet.getColumnNames()) {
            if (key.equals(COL_ID)) {
                // Values come from the current row, since this method never moves the row set.
                id = rowSet.getLong(COL_ID);
            } else if (key.equals(COL_NAME)) {
                name = rowSet.getString(COL_NAME);
            } else if (key.equals(COL_DISPLAY_NAME)) {
                displayName = rowSet.getString(COL_DISPLAY_NAME);
            } else if (key.equals(COL_PARENT_ID)) {
                parentId = rowSet.getLong(COL_PARENT_ID);
            } else if (key.equals(COL_LEVEL)) {
                level = rowSet.getInt(COL_LEVEL);
            } else if (key.equals(COL_ITEM_KEY_ID)) {
                itemKeyId = rowSet.getLong(COL_ITEM_KEY_ID);
            }
        }
    }

    /**
     * name is the only column besides _id declared NOT NULL, so an insert without a name fails,
     * while display_name, parent_id, level and item_key_id may be left out. AUTOINCREMENT makes
     * _id SQLite's rowid alias and never reuses the ids of deleted rows.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
        COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
        COL_NAME + " TEXT NOT NULL, " +
        COL_DISPLAY_NAME + " TEXT, " +
        COL_PARENT_ID + " INTEGER, " +
        COL_LEVEL + " INTEGER, " +
        COL_ITEM_KEY_ID + " INTEGER" +
        ");";

    /**
     * This empties the table but keeps it and SQLite's AUTOINCREMENT counter, so ids of reinserted
     * tags continue past the old highest id.
     */
    public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";

    /**
     * IF EXISTS means running this on a database without the table does not raise an error.
     */
    public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
