/*
 * Maps rows of notes to Note objects, where each note is tied to one item by the pair about_id and
 * about_type_id. Queries run through the inherited four-argument findByParams with TABLE_NAME and
 * a projection. The returned row set is turned into objects by createFromRowSet or
 * createAllFromRowSet, which take a new Note from getEmptyInstance and fill it with
 * initFromRowSet. aboutName is populated only when the query selects the about_name alias from a
 * joined about_items row. Writes are passed on to DbHelper as DbOperation objects.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Note;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the notes table: one private note about an item. about_name is the display value
 * of that item, joined by NoteQueryBuilder.
 */
public class BaseNote extends BaseModel {
    public static final String TABLE_NAME = "notes";
    public static final String COL_ID = "_id";
    public static final String COL_ABOUT_ID = "about_id";
    public static final String COL_ABOUT_TYPE_ID = "about_type_id";
    public static final String COL_CONTENT = "content";
    public static final String COL_CREATED_ON = "created_on";
    public static final String COL_UPDATED_ON = "updated_on";

    /**
     * Not a column of notes; it resolves to about_items.display_value, so a row set has it only
     * when its query joins about_items.
     */
    public static final String A_COL_ABOUT_NAME = "about_name";

    /**
     * UNIQUE(about_id, about_type_id) allows at most one row per item, so a second insert for the
     * same pair violates the constraint. A lookup by both values therefore matches zero or one
     * row.
     */
    public static final String CREATE_SQL = "CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, about_id INTEGER NOT NULL, about_type_id INTEGER NOT NULL, content TEXT, created_on TEXT, updated_on TEXT, UNIQUE(about_id, about_type_id));";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS notes;";
    public static final String DELETE_SQL = "DELETE FROM notes;";

    /**
     * Table-qualified names, used where a join with about_items could make bare names such as _id
     * ambiguous.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_ABOUT_ID = TABLE_NAME + "." + COL_ABOUT_ID;
    public static final String Q_COL_ABOUT_TYPE_ID = TABLE_NAME + "." + COL_ABOUT_TYPE_ID;
    public static final String Q_COL_CONTENT = TABLE_NAME + "." + COL_CONTENT;
    public static final String Q_COL_CREATED_ON = TABLE_NAME + "." + COL_CREATED_ON;
    public static final String Q_COL_UPDATED_ON = TABLE_NAME + "." + COL_UPDATED_ON;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_ABOUT_ID, COL_ABOUT_TYPE_ID, COL_CONTENT, COL_CREATED_ON, COL_UPDATED_ON};
    /**
     * Each own column maps to "notes.column AS column", keeping the bare name that initFromRowSet
     * compares against. about_name maps to "about_items.display_value AS about_name", which is
     * valid only in a query that defines about_items.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_ABOUT_ID, Q_COL_ABOUT_ID + " AS " + COL_ABOUT_ID);
        PROJECTION_MAP.put(COL_ABOUT_TYPE_ID, Q_COL_ABOUT_TYPE_ID + " AS " + COL_ABOUT_TYPE_ID);
        PROJECTION_MAP.put(COL_CONTENT, Q_COL_CONTENT + " AS " + COL_CONTENT);
        PROJECTION_MAP.put(COL_CREATED_ON, Q_COL_CREATED_ON + " AS " + COL_CREATED_ON);
        PROJECTION_MAP.put(COL_UPDATED_ON, Q_COL_UPDATED_ON + " AS " + COL_UPDATED_ON);
        PROJECTION_MAP.put(A_COL_ABOUT_NAME, "about_items.display_value AS " + A_COL_ABOUT_NAME);
    }

    public long id;
    /**
     * aboutId and aboutTypeId together identify the item, matching the UNIQUE pair in CREATE_SQL.
     * They are read with getLong and getInt respectively.
     */
    public long aboutId;
    public int aboutTypeId;
    public String content;
    public String createdOn;
    public String updatedOn;
    /**
     * Filled only when the row set carries the about_name alias; with PROJECTION it stays null.
     */
    public String aboutName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAboutId() {
        return aboutId;
    }

    public void setAboutId(long aboutId) {
        this.aboutId = aboutId;
    }

    public int getAboutTypeId() {
        return aboutTypeId;
    }

    public void setAboutTypeId(int aboutTypeId) {
        this.aboutTypeId = aboutTypeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getAboutName() {
        return aboutName;
    }

    public void setAboutName(String aboutName) {
        this.aboutName = aboutName;
    }

    public static Note findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Builds args as {"id"=id}, the long boxed to Long, and reuses the single-row lookup. For
     * example, id 3 with no matching row returns null.
     */
    public static Note findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    /**
     * The row set argument is unused; a new Note is returned on every call.
     */
    public static Note getEmptyInstance(DbRowSet rowSet) {
        return new Note();
    }

    public static Note findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static Note findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // An empty but non-null row set also gives null here, because createFromRowSet returns its
        // initial null when the loop never runs.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createFromRowSet(rowSet);
    }

    public static List<Note> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<Note> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // Zero matching rows in a non-null row set give an empty list, not null.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createAllFromRowSet(rowSet);
    }

    public static DbRowSet findRowSetByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findRowSetByParams(dbHelper, PROJECTION, args);
    }

    /**
     * The row set comes back uncleaned, so whoever calls this must read and clean it up, for
     * example through createAllFromRowSet.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static Note createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        Note model = null;
        // Example: rows with _id 2 and 6 produce two Notes, and the one with id 6 is returned. The
        // cleanup call follows the loop, so passing false lets the caller read the row set again.
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            model = Note.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static Note createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Note> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * Notes are added in row set order, and the list is never null.
     */
    public static List<Note> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        List<Note> models = new ArrayList<Note>();
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            Note model = Note.getEmptyInstance(rowSet);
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
     * The operation goes to the helper without TABLE_NAME, unlike batchProcess and
     * processOperation; its long result is returned as is.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Only names equal to a COL_* or A_COL_* constant are copied, each into exactly one field;
        // other columns in the row set are ignored.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_ABOUT_ID)) {
                aboutId = rowSet.getLong(COL_ABOUT_ID);
            } else if (col.equals(COL_ABOUT_TYPE_ID)) {
                aboutTypeId = rowSet.getInt(COL_ABOUT_TYPE_ID);
            } else if (col.equals(COL_CONTENT)) {
                content = rowSet.getString(COL_CONTENT);
            } else if (col.equals(COL_CREATED_ON)) {
                createdOn = rowSet.getString(COL_CREATED_ON);
            } else if (col.equals(COL_UPDATED_ON)) {
                updatedOn = rowSet.getString(COL_UPDATED_ON);
            } else if (col.equals(A_COL_ABOUT_NAME)) {
                // Runs only when the query selected the alias through PROJECTION_MAP, which
                // requires the about_items join to be present.
                aboutName = rowSet.getString(A_COL_ABOUT_NAME);
            }
        }
    }
}
