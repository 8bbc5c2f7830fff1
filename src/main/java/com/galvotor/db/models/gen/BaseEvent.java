/*
 * Maps events rows, including meetings, to Event objects, and defines the SQL that a joined query
 * uses to add display data. Finders send an argument map and TABLE_NAME to the inherited
 * findByParams, then build models from the row set via getEmptyInstance and initFromRowSet; writes
 * go straight to DbHelper with the same table name. PROJECTION reads only the table's own columns.
 * PROJECTION_MAP also holds the expressions for the A_COL_* aliases, which read items, features,
 * tracks, my_items, grouped_actions, check_ins and collateral_owners. initFromRowSet fills
 * whichever of these columns a row set carries, converting the CASE flags to booleans.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row model for the events table. Meetings are events too (is_meeting 1, negative ids). Title,
 * content and icon come from the event's items row (z_type_id 4); the other aliases come from the
 * tables EventQueryBuilder joins for a query type.
 */
public class BaseEvent extends BaseModel {
    public static final String TABLE_NAME = "events";
    public static final String COL_ID = "_id";
    public static final String COL_START = "start";
    public static final String COL_FINISH = "finish";
    public static final String COL_IS_MEETING = "is_meeting";
    public static final String COL_ATTENDEE_STATE = "attendee_state";
    public static final String COL_MEETING_STATE = "meeting_state";
    public static final String COL_LOCATION_ID = "location_id";
    public static final String COL_PARENT_ID = "parent_id";
    public static final String COL_TRACK_ID = "track_id";
    public static final String COL_SURVEY_ID = "survey_id";
    public static final String COL_SURVEY_TARGET_ID = "survey_target_id";
    public static final String COL_HASH_TAGS = "hash_tags";

    public static final String A_COL_TITLE = "title";
    public static final String A_COL_CONTENT = "content";
    public static final String A_COL_ICON_URI = "icon_uri";
    public static final String A_COL_MAP_ID = "map_id";
    public static final String A_COL_LOCATION = "location";
    public static final String A_COL_TRACK = "track";
    public static final String A_COL_TRACK_COLOR = "track_color";
    public static final String A_COL_IS_MY_EVENT = "is_my_event";
    public static final String A_COL_SPEAKER_NAMES = "speaker_names";
    public static final String A_COL_PENDING_ACTIONS = "pending_actions";
    public static final String A_COL_CHECKED_IN = "checked_in";
    public static final String A_COL_HAS_COLLATERAL = "has_collateral";

    /**
     * _id has no AUTOINCREMENT and no default source, so ids come from the inserted data, which
     * lets meetings use negative ids. parent_id and is_meeting cannot be NULL and fall back to 0
     * when an insert omits them.
     */
    public static final String CREATE_SQL = "CREATE TABLE events (_id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL DEFAULT 0, track_id INTEGER, location_id INTEGER, start TEXT, finish TEXT, is_meeting INTEGER NOT NULL DEFAULT 0, attendee_state TEXT, meeting_state TEXT, survey_id INTEGER, survey_target_id INTEGER, hash_tags TEXT);";
    public static final String DROP_SQL = "DROP TABLE IF EXISTS events;";
    public static final String DELETE_SQL = "DELETE FROM events;";

    /**
     * Qualified names such as "events.start" let joined queries refer to this table's columns
     * without clashing with same-named columns in the joined tables.
     */
    public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
    public static final String Q_COL_START = TABLE_NAME + "." + COL_START;
    public static final String Q_COL_FINISH = TABLE_NAME + "." + COL_FINISH;
    public static final String Q_COL_IS_MEETING = TABLE_NAME + "." + COL_IS_MEETING;
    public static final String Q_COL_ATTENDEE_STATE = TABLE_NAME + "." + COL_ATTENDEE_STATE;
    public static final String Q_COL_MEETING_STATE = TABLE_NAME + "." + COL_MEETING_STATE;
    public static final String Q_COL_LOCATION_ID = TABLE_NAME + "." + COL_LOCATION_ID;
    public static final String Q_COL_PARENT_ID = TABLE_NAME + "." + COL_PARENT_ID;
    public static final String Q_COL_TRACK_ID = TABLE_NAME + "." + COL_TRACK_ID;
    public static final String Q_COL_SURVEY_ID = TABLE_NAME + "." + COL_SURVEY_ID;
    public static final String Q_COL_SURVEY_TARGET_ID = TABLE_NAME + "." + COL_SURVEY_TARGET_ID;
    public static final String Q_COL_HASH_TAGS = TABLE_NAME + "." + COL_HASH_TAGS;

    /**
     * Own columns only. The A_COL_* aliases need the joins their query type adds, so a plain
     * findById leaves those fields at their defaults.
     */
    public static final String[] PROJECTION = new String[]{COL_ID, COL_START, COL_FINISH, COL_IS_MEETING, COL_ATTENDEE_STATE, COL_MEETING_STATE, COL_LOCATION_ID, COL_PARENT_ID, COL_TRACK_ID, COL_SURVEY_ID, COL_SURVEY_TARGET_ID, COL_HASH_TAGS};
    /**
     * Keys are the names initFromRowSet recognises, and values are the SQL expressions that
     * produce them. Own columns are qualified and re-aliased to their bare names. Every alias
     * except speaker_names reads a table that only the query type's joins bring in, so selecting
     * it without that join makes the query fail.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        PROJECTION_MAP.put(COL_ID, Q_COL_ID + " AS " + COL_ID);
        PROJECTION_MAP.put(COL_START, Q_COL_START + " AS " + COL_START);
        PROJECTION_MAP.put(COL_FINISH, Q_COL_FINISH + " AS " + COL_FINISH);
        PROJECTION_MAP.put(COL_IS_MEETING, Q_COL_IS_MEETING + " AS " + COL_IS_MEETING);
        PROJECTION_MAP.put(COL_ATTENDEE_STATE, Q_COL_ATTENDEE_STATE + " AS " + COL_ATTENDEE_STATE);
        PROJECTION_MAP.put(COL_MEETING_STATE, Q_COL_MEETING_STATE + " AS " + COL_MEETING_STATE);
        PROJECTION_MAP.put(COL_LOCATION_ID, Q_COL_LOCATION_ID + " AS " + COL_LOCATION_ID);
        PROJECTION_MAP.put(COL_PARENT_ID, Q_COL_PARENT_ID + " AS " + COL_PARENT_ID);
        PROJECTION_MAP.put(COL_TRACK_ID, Q_COL_TRACK_ID + " AS " + COL_TRACK_ID);
        PROJECTION_MAP.put(COL_SURVEY_ID, Q_COL_SURVEY_ID + " AS " + COL_SURVEY_ID);
        PROJECTION_MAP.put(COL_SURVEY_TARGET_ID, Q_COL_SURVEY_TARGET_ID + " AS " + COL_SURVEY_TARGET_ID);
        PROJECTION_MAP.put(COL_HASH_TAGS, Q_COL_HASH_TAGS + " AS " + COL_HASH_TAGS);
        // Title, content and icon all come from the single items row joined for the event; title
        // is that row's display_value.
        PROJECTION_MAP.put(A_COL_TITLE, "items.display_value AS " + A_COL_TITLE);
        PROJECTION_MAP.put(A_COL_CONTENT, "items.content AS " + A_COL_CONTENT);
        PROJECTION_MAP.put(A_COL_ICON_URI, "items.icon_uri AS " + A_COL_ICON_URI);
        // map_id and the location name both come from the features row joined for the event, so
        // both are filled or both are missing together.
        PROJECTION_MAP.put(A_COL_MAP_ID, "features.map_id AS " + A_COL_MAP_ID);
        PROJECTION_MAP.put(A_COL_LOCATION, "features.name AS " + A_COL_LOCATION);
        PROJECTION_MAP.put(A_COL_TRACK, "tracks.name AS " + A_COL_TRACK);
        PROJECTION_MAP.put(A_COL_TRACK_COLOR, "tracks.color AS " + A_COL_TRACK_COLOR);
        // Gives 1 when my_items.z_id is not NULL and 0 when it is, which covers the case where the
        // join matched no my_items row. initFromRowSet then turns this into the isMyEvent boolean.
        PROJECTION_MAP.put(A_COL_IS_MY_EVENT, "CASE WHEN my_items.z_id IS NULL THEN 0 ELSE 1 END AS " + A_COL_IS_MY_EVENT);
        // A correlated subquery that needs no join from the query builder, since it refers only to
        // events._id. It gathers the display_value of every items row that item_roles links to
        // this event as target, with source type 4 and role_id 4001. Those values are joined with
        // ", ". For example, two linked speakers "A" and "B" give "A, B". An event with no such
        // roles gets NULL, because group_concat over zero rows returns NULL. SQLite does not
        // guarantee the order of the names.
        PROJECTION_MAP.put(A_COL_SPEAKER_NAMES, "(SELECT group_concat(speaker_items.display_value, ', ') FROM item_roles AS speaker_roles JOIN items AS speaker_items ON speaker_items.z_id = speaker_roles.target_id AND speaker_items.z_type_id = speaker_roles.target_type_id WHERE speaker_roles.source_id = events._id AND speaker_roles.source_type_id = 4 AND speaker_roles.role_id = 4001) AS " + A_COL_SPEAKER_NAMES);
        // Taken as the text of grouped_actions.action_types and stored unparsed in pendingActions.
        PROJECTION_MAP.put(A_COL_PENDING_ACTIONS, "grouped_actions.action_types AS " + A_COL_PENDING_ACTIONS);
        // Tests location_id rather than an id column. A joined check_ins row whose location_id is
        // NULL therefore counts as not checked in.
        PROJECTION_MAP.put(A_COL_CHECKED_IN, "CASE WHEN check_ins.location_id IS NULL THEN 0 ELSE 1 END AS " + A_COL_CHECKED_IN);
        // Gives 1 when a collateral_owners row with a non-NULL z_id was joined and 0 otherwise.
        PROJECTION_MAP.put(A_COL_HAS_COLLATERAL, "CASE WHEN collateral_owners.z_id IS NULL THEN 0 ELSE 1 END AS " + A_COL_HAS_COLLATERAL);
    }

    /**
     * Fields from title onward mirror the A_COL_* aliases and keep their Java defaults (null, 0 or
     * false) after a plain PROJECTION query.
     */
    public long id;
    public String start;
    public String finish;
    /**
     * Kept as the raw int from is_meeting rather than converted to a boolean like the flag fields
     * below.
     */
    public int isMeeting;
    public String attendeeState;
    public String meetingState;
    public long locationId;
    public long parentId;
    public long trackId;
    public long surveyId;
    public long surveyTargetId;
    public String hashTags;
    public String title;
    public String content;
    public String iconUri;
    public long mapId;
    public String location;
    public String track;
    public String trackColor;
    /**
     * These booleans are derived from the 0 or 1 values of the CASE expressions.
     */
    public boolean isMyEvent;
    public String speakerNames;
    public String pendingActions;
    public boolean checkedIn;
    public boolean hasCollateral;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public int getIsMeeting() {
        return isMeeting;
    }

    public void setIsMeeting(int isMeeting) {
        this.isMeeting = isMeeting;
    }

    public String getAttendeeState() {
        return attendeeState;
    }

    public void setAttendeeState(String attendeeState) {
        this.attendeeState = attendeeState;
    }

    public String getMeetingState() {
        return meetingState;
    }

    public void setMeetingState(String meetingState) {
        this.meetingState = meetingState;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public long getSurveyTargetId() {
        return surveyTargetId;
    }

    public void setSurveyTargetId(long surveyTargetId) {
        this.surveyTargetId = surveyTargetId;
    }

    public String getHashTags() {
        return hashTags;
    }

    public void setHashTags(String hashTags) {
        this.hashTags = hashTags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public long getMapId() {
        return mapId;
    }

    public void setMapId(long mapId) {
        this.mapId = mapId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getTrackColor() {
        return trackColor;
    }

    public void setTrackColor(String trackColor) {
        this.trackColor = trackColor;
    }

    public boolean isMyEvent() {
        return isMyEvent;
    }

    public void setIsMyEvent(boolean isMyEvent) {
        this.isMyEvent = isMyEvent;
    }

    public String getSpeakerNames() {
        return speakerNames;
    }

    public void setSpeakerNames(String speakerNames) {
        this.speakerNames = speakerNames;
    }

    public String getPendingActions() {
        return pendingActions;
    }

    public void setPendingActions(String pendingActions) {
        this.pendingActions = pendingActions;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public boolean hasCollateral() {
        return hasCollateral;
    }

    public void setHasCollateral(boolean hasCollateral) {
        this.hasCollateral = hasCollateral;
    }

    public static Event findById(DbHelper dbHelper, long id) {
        return findById(dbHelper, PROJECTION, id);
    }

    /**
     * The key is the literal "id", not COL_ID, and it reaches the inherited lookup unchanged. A
     * custom projection may include A_COL_* names, but only if that lookup's query has the
     * matching joins.
     */
    public static Event findById(DbHelper dbHelper, String[] projection, long id) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        return findByParams(dbHelper, projection, args);
    }

    /**
     * The rowSet argument is unused. Callers invoke Event.getEmptyInstance, so a static method of
     * the same signature declared in Event hides this one and decides the created type.
     */
    public static Event getEmptyInstance(DbRowSet rowSet) {
        return new Event();
    }

    public static Event findByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null when no row set comes back. When several rows match, the last one wins.
     */
    public static Event findByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        DbRowSet rowSet = findByParams(dbHelper, TABLE_NAME, projection, args);
        if (rowSet == null) {
            return null;
        }
        return createFromRowSet(rowSet);
    }

    public static List<Event> findAllByParams(DbHelper dbHelper, Map<String, Object> args) {
        return findAllByParams(dbHelper, PROJECTION, args);
    }

    /**
     * Returns null, not an empty list, when no row set comes back.
     */
    public static List<Event> findAllByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        // The row set is always cleaned up here, through the one-argument createAllFromRowSet.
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
     * Returns the row set as is. Nothing in this class reads it or cleans it up, so that is left
     * to the caller.
     */
    public static DbRowSet findRowSetByParams(DbHelper dbHelper, String[] projection, Map<String, Object> args) {
        return findByParams(dbHelper, TABLE_NAME, projection, args);
    }

    /**
     * The last row wins, and an empty row set gives null.
     */
    public static Event createFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        // model is reassigned on every row. With two matching rows the second is returned, and for
        // an empty row set the loop never runs and model stays null.
        Event model = null;
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            model = Event.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            rowSet.moveToNext();
        }
        // With false, the caller keeps the row set, now positioned after its last row.
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return model;
    }

    public static Event createFromRowSet(DbRowSet rowSet) {
        return createFromRowSet(rowSet, true);
    }

    public static List<Event> createAllFromRowSet(DbRowSet rowSet) {
        return createAllFromRowSet(rowSet, true);
    }

    public static List<Event> createAllFromRowSet(DbRowSet rowSet, boolean cleanupRowSet) {
        // One model per row, in row-set order; an empty row set yields an empty list, not null.
        List<Event> models = new ArrayList<Event>();
        rowSet.moveToFirst();
        while (!rowSet.isAfterLast()) {
            Event model = Event.getEmptyInstance(rowSet);
            model.initFromRowSet(rowSet);
            models.add(model);
            rowSet.moveToNext();
        }
        if (cleanupRowSet) {
            rowSet.cleanup();
        }
        return models;
    }

    /**
     * The whole list goes to DbHelper together with TABLE_NAME; how the operations are grouped or
     * run is decided there.
     */
    public static void batchProcess(DbHelper dbHelper, List<DbOperation> operations) throws Exception {
        dbHelper.batchProcess(operations, TABLE_NAME);
    }

    public static void processOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        dbHelper.processOperation(operation, TABLE_NAME);
    }

    /**
     * No table name is passed, unlike batchProcess and processOperation; the operation alone
     * reaches DbHelper, and the returned long comes straight from it.
     */
    public static long processInsertOperation(DbHelper dbHelper, DbOperation operation) throws Exception {
        return dbHelper.processInsertOperation(operation);
    }

    /**
     * Only columns present in the row set are assigned; the others keep their current values.
     */
    public void initFromRowSet(DbRowSet rowSet) {
        // The loop walks the row set's own column names, so any projection works. Unrecognised
        // names are skipped, and matching needs exact string equality. For example, a row set with
        // only _id and title fills id and title and leaves every other field unchanged.
        for (String col : rowSet.getColumnNames()) {
            if (col.equals(COL_ID)) {
                id = rowSet.getLong(COL_ID);
            } else if (col.equals(COL_START)) {
                start = rowSet.getString(COL_START);
            } else if (col.equals(COL_FINISH)) {
                finish = rowSet.getString(COL_FINISH);
            } else if (col.equals(COL_IS_MEETING)) {
                isMeeting = rowSet.getInt(COL_IS_MEETING);
            } else if (col.equals(COL_ATTENDEE_STATE)) {
                attendeeState = rowSet.getString(COL_ATTENDEE_STATE);
            } else if (col.equals(COL_MEETING_STATE)) {
                meetingState = rowSet.getString(COL_MEETING_STATE);
            } else if (col.equals(COL_LOCATION_ID)) {
                locationId = rowSet.getLong(COL_LOCATION_ID);
            } else if (col.equals(COL_PARENT_ID)) {
                parentId = rowSet.getLong(COL_PARENT_ID);
            } else if (col.equals(COL_TRACK_ID)) {
                trackId = rowSet.getLong(COL_TRACK_ID);
            } else if (col.equals(COL_SURVEY_ID)) {
                surveyId = rowSet.getLong(COL_SURVEY_ID);
            } else if (col.equals(COL_SURVEY_TARGET_ID)) {
                surveyTargetId = rowSet.getLong(COL_SURVEY_TARGET_ID);
            } else if (col.equals(COL_HASH_TAGS)) {
                hashTags = rowSet.getString(COL_HASH_TAGS);
            } else if (col.equals(A_COL_TITLE)) {
                title = rowSet.getString(A_COL_TITLE);
            } else if (col.equals(A_COL_CONTENT)) {
                content = rowSet.getString(A_COL_CONTENT);
            } else if (col.equals(A_COL_ICON_URI)) {
                iconUri = rowSet.getString(A_COL_ICON_URI);
            } else if (col.equals(A_COL_MAP_ID)) {
                mapId = rowSet.getLong(A_COL_MAP_ID);
            } else if (col.equals(A_COL_LOCATION)) {
                location = rowSet.getString(A_COL_LOCATION);
            } else if (col.equals(A_COL_TRACK)) {
                track = rowSet.getString(A_COL_TRACK);
            } else if (col.equals(A_COL_TRACK_COLOR)) {
                trackColor = rowSet.getString(A_COL_TRACK_COLOR);
            } else if (col.equals(A_COL_IS_MY_EVENT)) {
                // Only exactly 1 gives true. The CASE expressions produce only 0 or 1, so any
                // other value means the column came from elsewhere and reads as false.
                isMyEvent = (rowSet.getInt(A_COL_IS_MY_EVENT) == 1);
            } else if (col.equals(A_COL_SPEAKER_NAMES)) {
                speakerNames = rowSet.getString(A_COL_SPEAKER_NAMES);
            } else if (col.equals(A_COL_PENDING_ACTIONS)) {
                pendingActions = rowSet.getString(A_COL_PENDING_ACTIONS);
            } else if (col.equals(A_COL_CHECKED_IN)) {
                checkedIn = (rowSet.getInt(A_COL_CHECKED_IN) == 1);
            } else if (col.equals(A_COL_HAS_COLLATERAL)) {
                hasCollateral = (rowSet.getInt(A_COL_HAS_COLLATERAL) == 1);
            }
        }
    }
}
