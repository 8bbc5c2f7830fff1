/*
 * Writes each meeting into the events table next to regular events, marked with is_meeting true
 * and given the negated meeting id. After its events row come the operations from
 * MeetingItemReader and the participant roles. The participant roles use that same negated id as
 * their source, so the two must stay in step.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.MeetingDTO;
import com.galvotor.api.dto.MeetingParticipantDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes each meeting as an events row with is_meeting 1 under the negated id, plus its item
 * (MeetingItemReader) and its participants. The meeting's state is the user's attendee state.
 */
public class MeetingReader extends BaseReader {

    public MeetingReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<MeetingDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();
        // One MeetingItemReader serves every meeting in the list.
        MeetingItemReader itemReader = new MeetingItemReader(getDbHelper());

        for (MeetingDTO dto : dtos) {
            ColumnValues values = newColumnValues();
            // Meeting 12 becomes events _id -12. This keeps meetings apart from events, as long as
            // both ids are positive.
            values.put("_id", Long.valueOf(-1L * dto.id));
            values.put("start", dto.start);
            values.put("finish", dto.finish);
            values.put("is_meeting", Boolean.TRUE);
            // Meetings have no parent and set no track, location or survey columns.
            values.put("parent_id", Long.valueOf(0));
            // The meeting's currentState is stored as the attendee state.
            values.put("attendee_state", dto.currentState);
            DbOperation replaceOperation = newReplaceOperation("events");
            replaceOperation.setColumnValues(values);
            dbOperations.add(replaceOperation);

            dbOperations.addAll(itemReader.parse(dto));
            dbOperations.addAll(getParticipantOperations(dto));
        }

        return dbOperations;
    }

    /**
     * Replaces the meeting's participants: item_roles of role 6000 from the meeting's events row.
     */
    public List<DbOperation> getParticipantOperations(MeetingDTO dto) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();
        DbOperation deleteOperation = newDeleteOperation("item_roles");
        // The delete must use the same negated id as the events row. It is scoped to role 6000, so
        // other roles from that row are kept.
        deleteOperation.setSelection("source_id = ? AND source_type_id = ? AND role_id = ?",
                Long.valueOf(-1L * dto.id), Integer.valueOf(DbConstants.TYPE_EVENT), Integer.valueOf(6000));
        dbOperations.add(deleteOperation);

        // A null participant list leaves the meeting with no participants once the delete runs.
        if (dto.participants != null) {
            for (MeetingParticipantDTO participant : dto.participants) {
                ColumnValues values = newColumnValues();
                values.put("source_id", Long.valueOf(-1L * dto.id));
                values.put("source_type_id", Integer.valueOf(DbConstants.TYPE_EVENT));
                values.put("role_id", Integer.valueOf(6000));
                values.put("target_id", participant.id);
                // Each participant's type is mapped through DbConstants.getTypeId, so participants
                // may be items of different types.
                values.put("target_type_id", Integer.valueOf(DbConstants.getTypeId(participant.type)));
                // Each participant's own state is kept on its role row.
                values.put("state", participant.state);
                DbOperation replaceOperation = newReplaceOperation("item_roles");
                replaceOperation.setColumnValues(values);
                dbOperations.add(replaceOperation);
            }
        }
        return dbOperations;
    }
}
