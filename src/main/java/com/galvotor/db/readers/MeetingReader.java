package com.galvotor.db.readers;

import com.galvotor.api.dto.MeetingDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes each meeting as an events row with is_meeting 1 under the negated id, plus its item
 * (MeetingItemReader). The meeting's state is the user's attendee state.
 */
public class MeetingReader extends BaseReader {

    public MeetingReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<MeetingDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();
        MeetingItemReader itemReader = new MeetingItemReader(getDbHelper());

        for (MeetingDTO dto : dtos) {
            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(-1L * dto.id));
            values.put("start", dto.start);
            values.put("finish", dto.finish);
            values.put("is_meeting", Boolean.TRUE);
            values.put("parent_id", Long.valueOf(0));
            values.put("attendee_state", dto.currentState);
            DbOperation replaceOperation = newReplaceOperation("events");
            replaceOperation.setColumnValues(values);
            dbOperations.add(replaceOperation);

            dbOperations.addAll(itemReader.parse(dto));
        }

        return dbOperations;
    }
}
