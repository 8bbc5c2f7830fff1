/*
 * Maps rows of the notifications table to Notification objects and holds the SQL text for that
 * table. The static finders put their filters in a parameter map and hand it, with a projection,
 * to the inherited four-argument findByParams. The row set that comes back is turned into models
 * by createFromRowSet or createAllFromRowSet. Each row picks its own class: getEmptyInstance reads
 * notification_type and loads a class by that name, and initFromRowSet then copies whichever
 * columns the row set carries into the new object. The converting finders release the row set
 * themselves, findRowSetByParams leaves that to the caller, and writes go straight to DbHelper.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the notifications table: a change the server announces. notification_type names
 * the subclass in db.models.notifications that processes it, and target_ids is a comma separated
 * id list.
 */
public class BaseNotification extends BaseModel {
    /**
     * Passed to the finders, batchProcess and processOperation, and used to build the
     * table-qualified Q_COL_* names below.
     */
    public static final String TABLE_NAME = "notifications";
    public static final String COL_ID = "_id";
    public static final String COL_NOTIFICATION_TYPE = "notification_type";
    public static final String COL_TARGET_IDS = "target_ids";
    public static final String COL_CREATED_ON = "created_on";

    /**
     * notification_type is NOT NULL, which getEmptyInstance depends on, since a null type makes it
     * throw; target_ids and created_on may be null, and created_on is stored as TEXT.
     */
    public static final String CREATE_SQL = "CREATE TABLE notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT, notification_type TEXT NOT NULL, target_ids TEXT, created_on TEXT);";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS notifications;";
    public static final String DELETE_SQL = "DELETE FROM notifications;";

    /**
     * Qualified with the table name, so a query that joins another table with a column of the same
     * name, such as _id, still resolves to this table's column.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_NOTIFICATION_TYPE = TABLE_NAME + "." + COL_NOTIFICATION_TYPE;
    public static final String Q_COL_TARGET_IDS = TABLE_NAME + "." + COL_TARGET_IDS;
    public static final String Q_COL_CREATED_ON = TABLE_NAME + "." + COL_CREATED_ON;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_NOTIFICATION_TYPE, COL_TARGET_IDS, COL_CREATED_ON};
    /**
     * Each key is a name a caller may request, and its value selects the qualified column aliased
     * back to that key, so the row set column matches the constant initFromRowSet compares
     * against. For example, _id maps to notifications._id AS _id.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_NOTIFICATION_TYPE, Q_COL_NOTIFICATION_TYPE + " AS " + COL_NOTIFICATION_TYPE);
        PROJECTION_MAP.put(COL_TARGET_IDS, Q_COL_TARGET_IDS + " AS " + COL_TARGET_IDS);
        PROJECTION_MAP.put(COL_CREATED_ON, Q_COL_CREATED_ON + " AS " + COL_CREATED_ON);
    }

    /**
     * Set only by initFromRowSet or the setters; on a fresh instance, a column left out of the
     * projection leaves its field at the Java default of 0 or null.
     */
    public long id;
    public String notificationType;
    public String targetIdsText;
    public String createdOn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getTargetIdsText() {
        return targetIdsText;
    }

    public void setTargetIdsText(String targetIdsText) {
        this.targetIdsText = targetIdsText;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public static Notification findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * The id goes into the parameter map under the key id; how that key becomes a condition is
     * decided by the inherited findByParams.
     */
    public static Notification findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    /**
     * Notification is abstract: the row's notification_type names the subclass in
     * db.models.notifications that handles it, e.g. "Notifications::MeetingDeletedConference".
     * An unknown type throws.
     */
    public static Notification getEmptyInstance(DbRowSet rowSet) {
        // Read straight from the row set before initFromRowSet has run, so the notificationType
        // field plays no part in choosing the class.
        String type = rowSet.getString(COL_NOTIFICATION_TYPE);
        try {
            // Keeps only the text after the last colon. For example, Ns::Foo has its last colon at
            // index 3, so substring(4) gives Foo. A value with no colon gives lastIndexOf -1 and
            // is used whole.
            String name = type.substring(type.lastIndexOf(':') + 1);
            // Loads the class by name from the notifications package and calls its no-argument
            // constructor. A missing class, an abstract class, one without an accessible
            // no-argument constructor, or one that is not a Notification all fail either here or
            // in the cast.
            return (Notification) Class.forName("com.galvotor.db.models.notifications." + name).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Unknown notification type: " + type, e);
        }
    }

    public static Notification findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static Notification findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // Delegates to the four-argument findByParams inherited from the base class, passing this
        // table so the query runs against notifications.
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        // Converts with cleanup on, so the row set is released before the model is returned.
        return createFromRowSet(rowSet);
    }

    public static List<Notification> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<Notification> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // Same query as the single-row finder; only the conversion of the row set differs.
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
     * Returns the row set unconverted and still open, so the caller must call cleanup() when done.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static Notification createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        Notification model = null;
        // Rewinds first, so a row set whose cursor has already moved is still read from its first
        // row.
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            // The class is looked up again for every row, so rows with different notification
            // types yield different subclasses. With three rows, three objects are built and only
            // the third is kept.
            model = Notification.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        // With cleanupRowSet false the caller keeps ownership of the row set and must release it.
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static Notification createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Notification> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    public static List<Notification> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        List<Notification> models = new ArrayList<Notification>();
        rowSet.moveToFirst();
        // Builds one model per row in cursor order; an empty row set gives an empty list, not
        // null.
        while (!rowSet.isAfterLast()) {
            Notification model = Notification.getEmptyInstance(rowSet);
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
        // Passes the whole list with this table's name; any exception from DbHelper reaches the
        // caller unchanged.
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        // No table name is passed here, unlike the two methods above, so the target comes from the
        // operation or the helper; the long is whatever DbHelper returns.
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // Walks only the columns the row set actually has, so a narrower projection assigns fewer
        // fields; names other than the four constants are ignored.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_NOTIFICATION_TYPE)) {
                notificationType = rowSet.getString(COL_NOTIFICATION_TYPE);
            } else if (col.equals(COL_TARGET_IDS)) {
                targetIdsText = rowSet.getString(COL_TARGET_IDS);
            } else if (col.equals(COL_CREATED_ON)) {
                createdOn = rowSet.getString(COL_CREATED_ON);
            }
        }
    }
}
