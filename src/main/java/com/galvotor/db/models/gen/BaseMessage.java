/*
 * Maps rows of messages to Message objects, including two sender fields that come from a joined
 * items row rather than from the messages table itself. Reads go through the inherited
 * four-argument findByParams with TABLE_NAME and a projection. createFromRowSet or
 * createAllFromRowSet then turn each row into a fresh Message from getEmptyInstance, filled by
 * initFromRowSet. initFromRowSet fills a field only when the row set has a column of the matching
 * name, so the projection decides which fields get populated. Writes are forwarded to DbHelper as
 * DbOperation objects, and the create methods clean up the row set unless told not to.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the messages table. The recipients are message_to_items rows; the sender's name and
 * icon are aliases of the sender's items row, joined by MessageQueryBuilder with full_query.
 */
public class BaseMessage extends BaseModel {
    public static final String TABLE_NAME = "messages";
    public static final String COL_ID = "_id";
    public static final String COL_SUBJECT = "subject";
    public static final String COL_CONTENT = "content";
    public static final String COL_FROM_ID = "from_id";
    public static final String COL_FROM_TYPE_ID = "from_type_id";
    public static final String COL_CREATED_ON = "created_on";
    public static final String COL_UPDATED_ON = "updated_on";

    /**
     * These alias names are not columns of messages. A row set carries them only when its query
     * joins the sender's items row under the alias from_items, as PROJECTION_MAP expects.
     */
    public static final String A_COL_FROM_DISPLAY_VALUE = "from_display_value";
    public static final String A_COL_FROM_ICON_URI = "from_icon_uri";

    /**
     * from_id and from_type_id are NOT NULL, so every stored message must name a sender. _id is
     * INTEGER PRIMARY KEY without AUTOINCREMENT, unlike notes and meeting_time_slots.
     */
    public static final String CREATE_SQL = "CREATE TABLE messages (_id INTEGER PRIMARY KEY, subject TEXT, content TEXT, from_id INTEGER NOT NULL, from_type_id INTEGER NOT NULL, created_on TEXT, updated_on TEXT);";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS messages;";
    public static final String DELETE_SQL = "DELETE FROM messages;";

    /**
     * Table-qualified names, needed where a joined items row could bring columns with the same
     * bare name, such as _id, into the query.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_SUBJECT = TABLE_NAME + "." + COL_SUBJECT;
    public static final String Q_COL_CONTENT = TABLE_NAME + "." + COL_CONTENT;
    public static final String Q_COL_FROM_ID = TABLE_NAME + "." + COL_FROM_ID;
    public static final String Q_COL_FROM_TYPE_ID = TABLE_NAME + "." + COL_FROM_TYPE_ID;
    public static final String Q_COL_CREATED_ON = TABLE_NAME + "." + COL_CREATED_ON;
    public static final String Q_COL_UPDATED_ON = TABLE_NAME + "." + COL_UPDATED_ON;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_SUBJECT, COL_CONTENT, COL_FROM_ID, COL_FROM_TYPE_ID, COL_CREATED_ON, COL_UPDATED_ON};
    /**
     * Maps each projected name to its SQL expression. The seven own columns resolve to
     * "messages.column AS column". The two alias keys resolve to columns of from_items, for
     * example from_icon_uri to "from_items.icon_uri AS from_icon_uri". Those two entries are valid
     * SQL only in a query that defines from_items.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_SUBJECT, Q_COL_SUBJECT + " AS " + COL_SUBJECT);
        PROJECTION_MAP.put(COL_CONTENT, Q_COL_CONTENT + " AS " + COL_CONTENT);
        PROJECTION_MAP.put(COL_FROM_ID, Q_COL_FROM_ID + " AS " + COL_FROM_ID);
        PROJECTION_MAP.put(COL_FROM_TYPE_ID, Q_COL_FROM_TYPE_ID + " AS " + COL_FROM_TYPE_ID);
        PROJECTION_MAP.put(COL_CREATED_ON, Q_COL_CREATED_ON + " AS " + COL_CREATED_ON);
        PROJECTION_MAP.put(COL_UPDATED_ON, Q_COL_UPDATED_ON + " AS " + COL_UPDATED_ON);
        PROJECTION_MAP.put(A_COL_FROM_DISPLAY_VALUE, "from_items.display_value AS " + A_COL_FROM_DISPLAY_VALUE);
        PROJECTION_MAP.put(A_COL_FROM_ICON_URI, "from_items.icon_uri AS " + A_COL_FROM_ICON_URI);
    }

    public long id;
    public String subject;
    public String content;
    /**
     * Read with getLong, while fromTypeId is read with getInt; a value stored in from_type_id that
     * is too large for an int would not survive the int field.
     */
    public long fromId;
    public int fromTypeId;
    public String createdOn;
    public String updatedOn;
    /**
     * Together with fromIconUri, this field is filled only from the from_display_value and
     * from_icon_uri aliases; with PROJECTION it stays null.
     */
    public String fromDisplayValue;
    public String fromIconUri;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public int getFromTypeId() {
        return fromTypeId;
    }

    public void setFromTypeId(int fromTypeId) {
        this.fromTypeId = fromTypeId;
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

    public String getFromDisplayValue() {
        return fromDisplayValue;
    }

    public void setFromDisplayValue(String fromDisplayValue) {
        this.fromDisplayValue = fromDisplayValue;
    }

    public String getFromIconUri() {
        return fromIconUri;
    }

    public void setFromIconUri(String fromIconUri) {
        this.fromIconUri = fromIconUri;
    }

    public static Message findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * Puts the id into args under the key "id"; for example id 12 becomes {"id"=12L}. A row set
     * with no rows yields null through createFromRowSet.
     */
    public static Message findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    /**
     * The row set is not consulted; each call returns a new Message.
     */
    public static Message getEmptyInstance(DbRowSet rowSet) {
        return new Message();
    }

    public static Message findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static Message findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // A non-null but empty row set also ends as null, because createFromRowSet then never
        // assigns a model.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createFromRowSet(rowSet);
    }

    public static List<Message> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<Message> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // An empty row set, as opposed to a missing one, comes back as an empty list from
        // createAllFromRowSet.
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
     * Hands the row set back without reading or cleaning it; the caller owns it from here.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static Message createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        Message model = null;
        // Example: three matching rows with _id 4, 9 and 10 create three Message objects, and only
        // the one with id 10 is returned. The cleanup call waits until after the loop, so passing
        // false keeps the row set usable afterwards.
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            model = Message.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static Message createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Message> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    /**
     * The list follows row set order and is never null; zero rows give an empty list.
     */
    public static List<Message> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        List<Message> models = new ArrayList<Message>();
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            Message model = Message.getEmptyInstance(rowSet);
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
     * Unlike the two methods above, no TABLE_NAME is passed; the long the helper returns is handed
     * straight back.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Each column name triggers at most one branch of the chain, and names that match no
        // constant are ignored. The alias branches at the end therefore fire only when the query
        // selected those aliases.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_SUBJECT)) {
                subject = rowSet.getString(COL_SUBJECT);
            } else if (col.equals(COL_CONTENT)) {
                content = rowSet.getString(COL_CONTENT);
            } else if (col.equals(COL_FROM_ID)) {
                fromId = rowSet.getLong(COL_FROM_ID);
            } else if (col.equals(COL_FROM_TYPE_ID)) {
                fromTypeId = rowSet.getInt(COL_FROM_TYPE_ID);
            } else if (col.equals(COL_CREATED_ON)) {
                createdOn = rowSet.getString(COL_CREATED_ON);
            } else if (col.equals(COL_UPDATED_ON)) {
                updatedOn = rowSet.getString(COL_UPDATED_ON);
            } else if (col.equals(A_COL_FROM_DISPLAY_VALUE)) {
                // Reached only for a row set built from a projection that names the alias,
                // resolved through PROJECTION_MAP to from_items.display_value.
                fromDisplayValue = rowSet.getString(A_COL_FROM_DISPLAY_VALUE);
            } else if (col.equals(A_COL_FROM_ICON_URI)) {
                fromIconUri = rowSet.getString(A_COL_FROM_ICON_URI);
            }
        }
    }
}
