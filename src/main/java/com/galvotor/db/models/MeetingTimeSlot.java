/*
 * Converts between the slot table and slot DTOs in both directions. slots() reads each stored
 * start and finish pair into a DTO, and recreate() rewrites the whole table from DTOs in one
 * batch.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.MeetingTimeSlotDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.gen.BaseMeetingTimeSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingTimeSlot extends BaseMeetingTimeSlot {

    /**
     * The bookable slots, earliest first. Slots are stored in UTC like events.start, so the strings
     * compare equal to an event's own start and finish; the time zone changes nothing here. Returns
     * null when the query fails.
     */
    public static List<MeetingTimeSlotDTO> slots(DbHelper dbHelper, String timeZone) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Sorting on the start text gives time order because every value uses the same UTC format.
        params.put("order", Q_COL_START + " ASC");
        List<MeetingTimeSlot> rows = findAllByParams(dbHelper, PROJECTION, params);
        if (rows == null) {
            // A failed query gives null, while an empty table gives an empty list.
            return null;
        }
        List<MeetingTimeSlotDTO> slots = new ArrayList<MeetingTimeSlotDTO>();
        for (MeetingTimeSlot row : rows) {
            MeetingTimeSlotDTO slot = new MeetingTimeSlotDTO();
            slot.start = row.getStart();
            slot.finish = row.getFinish();
            slots.add(slot);
        }
        return slots;
    }

    /**
     * Replaces the stored slots with the given ones.
     */
    public static void recreate(DbHelper dbHelper, List<MeetingTimeSlotDTO> dtos) throws Exception {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        // The delete comes first in the batch; placed after the inserts it would remove the new
        // slots as well.
        ops.add(DbOperation.newDelete(TABLE_NAME));
        for (MeetingTimeSlotDTO dto : dtos) {
            ColumnValues values = dbHelper.newColumnValues();
            values.put(COL_START, dto.start);
            values.put(COL_FINISH, dto.finish);
            DbOperation insert = DbOperation.newInsert(TABLE_NAME);
            insert.setColumnValues(values);
            ops.add(insert);
        }
        // An empty dtos list leaves the table with no slots.
        batchProcess(dbHelper, ops);
    }
}
