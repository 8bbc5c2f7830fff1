/*
 * Adds meeting helpers to Event: cancelling one or many meetings through a single batch of
 * updates, and an existence check by local id.
 */
package com.galvotor.db.models;

import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * A meeting is an events row with is_meeting 1, stored under the negated server id (see
 * MeetingItemReader).
 */
public class Meeting extends Event {
    /**
     * The attendee state the meeting and schedule queries (EventQueryBuilder) and the
     * pending_survey_targets view leave out.
     */
    public static final String CANCELLED = "cancelled";

    public static void cancel(DbHelper dbHelper, long id) throws Exception {
        // Wraps the single id so that both overloads share the batch path.
        List<Long> ids = new ArrayList<Long>();
        ids.add(id);
        cancel(dbHelper, ids);
    }

    /**
     * Marks the meetings cancelled rather than deleting them, so they drop out of the meeting and
     * schedule lists while a link to one can still open it.
     */
    public static void cancel(DbHelper dbHelper, List<Long> ids) throws Exception {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        for (Long id : ids) {
            ColumnValues values = dbHelper.newColumnValues();
            values.put(COL_ATTENDEE_STATE, CANCELLED);
            DbOperation update = DbOperation.newUpdate(TABLE_NAME);
            // is_meeting = 1 stops the update from touching an ordinary event with the same id;
            // for such an id nothing is changed.
            update.setSelection("_id = ? AND is_meeting = 1", id);
            update.setColumnValues(values);
            ops.add(update);
        }
        // An empty id list still makes the call, with no operations in it.
        dbHelper.batchProcess(ops, TABLE_NAME);
    }

    public static boolean exists(DbHelper dbHelper, long id) {
        // Cancelled meetings still count, because cancel only changes their state and never
        // deletes them.
        return findById(dbHelper, id) != null;
    }
}
