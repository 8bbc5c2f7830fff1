/*
 * Builds, for each event in turn, the operations for its events row, its items row, its tags, its
 * speaker roles and, when it has one, its survey target. ItemReader and ItemTagReader supply the
 * item and tag operations, while the speaker roles are built here. All operations for one event
 * are grouped together before the next event's start. Events are written with is_meeting false,
 * which separates them from the meetings MeetingReader stores in the same table.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes each event as an events row, its item (z_type_id 4) with tags, its speakers (item_roles
 * 4001 to users) and its survey target. Rows of events not in the list are kept.
 */
public class EventReader extends BaseReader {

    public EventReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<EventDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();
        // One reader of each kind serves every event in the list.
        ItemReader itemReader = new ItemReader(getDbHelper());
        ItemTagReader itemTagReader = new ItemTagReader(getDbHelper());

        for (EventDTO dto : dtos) {
            DbOperation replaceOperation = newReplaceOperation("events");
            replaceOperation.setColumnValues(getColumnValues(dto));
            dbOperations.add(replaceOperation);

            dbOperations.addAll(itemReader.parse(getItemColumnValues(dto)));
            dbOperations.addAll(itemTagReader.parse(dto.id, DbConstants.TYPE_EVENT, dto.tags));
            dbOperations.addAll(getSpeakerOperations(dto));

            // A surveyTargetId of 0 means no target, so nothing is written. Any survey_targets row
            // left from before is neither deleted nor updated.
            if (dto.surveyTargetId != 0) {
                ColumnValues values = newColumnValues();
                // The target's own id is surveyTargetId, and it points back to the event through
                // z_id and z_type_id.
                values.put("_id", Long.valueOf(dto.surveyTargetId));
                values.put("z_id", Long.valueOf(dto.id));
                values.put("z_type_id", Integer.valueOf(DbConstants.TYPE_EVENT));
                values.put("survey_id", Long.valueOf(dto.surveyId));
                // Targets written here are never required.
                values.put("required", Boolean.FALSE);
                DbOperation targetOperation = newReplaceOperation("survey_targets");
                targetOperation.setColumnValues(values);
                dbOperations.add(targetOperation);
            }
        }

        return dbOperations;
    }

    /**
     * Values for the events row only. The item text lives in the items row that
     * getItemColumnValues builds.
     */
    public ColumnValues getColumnValues(EventDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(dto.id));
        values.put("start", dto.start);
        values.put("finish", dto.finish);
        values.put("is_meeting", Boolean.FALSE);
        // Ids of 0, such as a missing parent, track or location, are stored as 0, not null.
        values.put("parent_id", Long.valueOf(dto.parentId));
        values.put("track_id", Long.valueOf(dto.trackId));
        values.put("location_id", Long.valueOf(dto.locationId));
        values.put("survey_id", Long.valueOf(dto.surveyId));
        // Stored even when it is 0, unlike the survey_targets row, which is skipped for 0.
        values.put("survey_target_id", Long.valueOf(dto.surveyTargetId));
        values.put("hash_tags", dto.hashtags);
        return values;
    }

    /**
     * The search value is the title followed by the content, so either can be searched.
     */
    public ColumnValues getItemColumnValues(EventDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("z_id", Long.valueOf(dto.id));
        values.put("z_type_id", Integer.valueOf(DbConstants.TYPE_EVENT));
        values.put("display_value", dto.title);
        values.put("sort_value", dto.title);
        // For title "Keynote" and content "Welcome", the value is "Keynote Welcome". With empty
        // content, it is just "Keynote".
        values.put("search_value", StringUtils.isEmpty(dto.content) ? dto.title : dto.title + " " + dto.content);
        values.put("content", dto.content);
        // An event without an icon gets a null icon_uri.
        values.put("icon_uri", dto.icon == null ? null : dto.icon.uri);
        values.put("updated_on", dto.updatedOn);
        return values;
    }

    /**
     * Replaces the event's speaker roles: the old ones go first, then one role per speaker.
     */
    public List<DbOperation> getSpeakerOperations(EventDTO dto) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();
        DbOperation deleteOperation = newDeleteOperation("item_roles");
        // The delete matches role 4001 only, so other roles whose source is this event are kept.
        deleteOperation.setSelection("source_id = ? AND source_type_id = ? AND role_id = ?",
                Long.valueOf(dto.id), Integer.valueOf(DbConstants.TYPE_EVENT), Integer.valueOf(4001));
        dbOperations.add(deleteOperation);

        // A null speaker list leaves the event with no speakers once the delete runs.
        if (dto.speakerIds != null) {
            for (Long speakerId : dto.speakerIds) {
                ColumnValues values = newColumnValues();
                values.put("source_id", Long.valueOf(dto.id));
                values.put("source_type_id", Integer.valueOf(DbConstants.TYPE_EVENT));
                values.put("role_id", Integer.valueOf(4001));
                // Each speaker id is stored as given, with the user type as its target type.
                values.put("target_id", speakerId);
                values.put("target_type_id", Integer.valueOf(DbConstants.TYPE_USER));
                DbOperation replaceOperation = newReplaceOperation("item_roles");
                replaceOperation.setColumnValues(values);
                dbOperations.add(replaceOperation);
            }
        }
        return dbOperations;
    }
}
