/*
 * Builds event queries on top of ItemQueryBuilder, adding event filters and listing presets to the
 * shared mSqlBuilder. readParams runs the base handling, then the plain filters for id, track,
 * start date, parent, poster and speaker user, and last the preset chosen by getQueryType. Every
 * other preset except readQueryTypePendingSurveys starts from readQueryTypeEvents, which joins
 * items and its related tables, and then layers where clauses on top. Presets therefore chain:
 * readQueryTypeMySessions calls readQueryTypeSessions, which calls readQueryTypeEvents. Filter
 * values are bound as ? parameters, and an absent or empty parameter adds no clause.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Event;

import java.util.Map;

public class EventQueryBuilder extends ItemQueryBuilder {
    /**
     * Values getQueryType may return; readQueryType maps each to one preset method.
     */
    public static final int QUERY_TYPE_SESSIONS = 1;
    public static final int QUERY_TYPE_PARENT_SESSIONS = 2;
    public static final int QUERY_TYPE_UPCOMING_SESSIONS = 3;
    public static final int QUERY_TYPE_UPCOMING_PARENT_SESSIONS = 4;
    public static final int QUERY_TYPE_UPCOMING_SCHEDULE = 5;
    public static final int QUERY_TYPE_MEETINGS = 6;
    public static final int QUERY_TYPE_SCHEDULE = 7;
    public static final int QUERY_TYPE_MY_SESSIONS = 8;
    public static final int QUERY_TYPE_UPCOMING_MEETINGS = 9;
    public static final int QUERY_TYPE_EVENTS = 10;
    public static final int QUERY_TYPE_PAST_SCHEDULE = 11;
    public static final int QUERY_TYPE_PARENT_EVENT = 12;
    public static final int QUERY_TYPE_PENDING_SURVEYS = 13;
    public static final int QUERY_TYPE_FUTURE_SCHEDULE = 14;

    public static final String TRACK_ID_PARAM = "track_id";
    public static final String START_DATE_PARAM = "start_date";
    public static final String POSTER_ID_PARAM = "poster_id";
    public static final String SPEAKER_USER_ID_PARAM = "speaker_user_id";
    public static final String PARENT_ID_PARAM = "parent_id";
    public static final String CHILD_ID_PARAM = "child_id";
    public static final String TIMEZONE_OFFSET_PARAM = "timezone_offset";

    public static final String[] SESSIONS_PROJECTION = {
            "_id",
            "title",
            "track_id",
            "start",
            "finish",
            "map_id",
            "location_id",
            "location",
            "track",
            "is_my_event",
            "icon_uri",
            "content",
            "hash_tags",
            "is_meeting",
            "attendee_state",
            "parent_id",
            "track_color",
            "meeting_state",
            "speaker_names",
            "pending_actions",
            "checked_in",
            "has_collateral"
    };

    public static final String[] SIMPLE_EVENT_PROJECTION = {
            "_id",
            "title",
            "start",
            "finish",
            "location_id",
            "location",
            "content",
            "parent_id",
            "hash_tags",
            "meeting_state",
            "pending_actions"
    };

    public EventQueryBuilder(String[] projection, Map<String, Object> params) {
        super("events", Event.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        readId();
        readTrackId();
        readStartDate();
        readParentId();
        readPosterId();
        readSpeakerUserId();
        readQueryType();
    }

    public void readId() {
        String id = getQueryParameter("id");
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("events._id = ?", id);
        }
    }

    public void readTrackId() {
        String trackId = getQueryParameter(TRACK_ID_PARAM);
        if (!StringUtils.isEmpty(trackId)) {
            mSqlBuilder.where("events.track_id = ?", trackId);
        }
    }

    public void readStartDate() {
        String startDate = getQueryParameter(START_DATE_PARAM);
        if (!StringUtils.isEmpty(startDate)) {
            // The offset is passed as a date() modifier, so the start is shifted before its
            // calendar date is compared with start_date. Without an offset the start is not shifted.
            String timezoneOffset = getQueryParameter(TIMEZONE_OFFSET_PARAM);
            // For example, a start of 02:00 with timezone_offset "-180 minutes" shifts to 23:00 of
            // the previous day, so it matches the earlier start_date.
            mSqlBuilder.where("date(events.start, ?) = ?",
                    StringUtils.isEmpty(timezoneOffset) ? "0 minutes" : timezoneOffset, startDate);
        }
    }

    public void readParentId() {
        String parentId = getQueryParameter(PARENT_ID_PARAM);
        if (!StringUtils.isEmpty(parentId)) {
            mSqlBuilder.where("events.parent_id = ?", parentId);
        }
    }

    public void readPosterId() {
        String posterId = getQueryParameter(POSTER_ID_PARAM);
        if (!StringUtils.isEmpty(posterId)) {
            // Ties the role's target to the current items row under the alias pe_ir, with source
            // type and role pinned to fixed ids; the poster id is then matched against the role's
            // source.
            mSqlBuilder.joins("JOIN item_roles AS pe_ir ON pe_ir.source_type_id = 7" +
                " AND pe_ir.role_id = 8000" +
                " AND pe_ir.target_id = items.z_id" +
                " AND pe_ir.target_type_id = items.z_type_id");
            mSqlBuilder.where("pe_ir.source_id = ?", posterId);
        }
    }

    public void readSpeakerUserId() {
        String speakerUserId = getQueryParameter(SPEAKER_USER_ID_PARAM);
        if (!StringUtils.isEmpty(speakerUserId)) {
            // Runs the other way from readPosterId: the item is the role's source and the user is
            // its target. The distinct alias es_ir lets both filters join item_roles in the same
            // query.
            mSqlBuilder.joins("JOIN item_roles AS es_ir ON es_ir.source_id = items.z_id" +
                " AND es_ir.source_type_id = items.z_type_id" +
                " AND es_ir.role_id = 4001" +
                " AND es_ir.target_type_id = 2");
            mSqlBuilder.where("es_ir.target_id = ?", speakerUserId);
        }
    }

    /**
     * Matches an event when its own search_value contains the terms, or when any item linked to it
     * through item_roles with role 4001 contains them. The same %terms% pattern is bound to both
     * placeholders, and LOWER on both sides makes the match case-insensitive.
     */
    @Override
    public void readTerms() {
        String terms = getQueryParameter("terms");
        if (!StringUtils.isEmpty(terms)) {
            mSqlBuilder.where("LOWER(items.search_value) LIKE LOWER(?) " +
                    "OR events._id IN " +
                    "(SELECT speaker_events._id FROM events AS speaker_events " +
                    "JOIN item_roles AS event_speaker_item_roles ON event_speaker_item_roles.source_id = speaker_events._id" +
                    " AND event_speaker_item_roles.source_type_id = 4" +
                    " AND event_speaker_item_roles.role_id = 4001" +
                    " JOIN items AS event_speaker_items ON event_speaker_items.z_id = event_speaker_item_roles.target_id" +
                    " AND event_speaker_items.z_type_id = event_speaker_item_roles.target_type_id" +
                    " WHERE LOWER(event_speaker_items.search_value) LIKE LOWER(?))",
                    "%" + terms + "%",
                    "%" + terms + "%");
        }
    }

    public void readQueryType() {
        int queryType = getQueryType();
        // -1 means no preset was requested. Any other value outside the constants also falls
        // through the switch, which has no default, and adds nothing.
        if (queryType == -1) return;

        switch (queryType) {
            case QUERY_TYPE_SESSIONS:
                readQueryTypeSessions();
                break;
            case QUERY_TYPE_PARENT_SESSIONS:
                readQueryTypeParentSessions();
                break;
            case QUERY_TYPE_UPCOMING_SESSIONS:
                readQueryTypeUpcomingSessions();
                break;
            case QUERY_TYPE_UPCOMING_PARENT_SESSIONS:
                readQueryTypeUpcomingParentSessions();
                break;
            case QUERY_TYPE_MEETINGS:
                readQueryTypeMeetings();
                break;
            case QUERY_TYPE_SCHEDULE:
                readQueryTypeSchedule();
                break;
            case QUERY_TYPE_MY_SESSIONS:
                readQueryTypeMySessions();
                break;
            case QUERY_TYPE_UPCOMING_MEETINGS:
                readQueryTypeUpcomingMeetings();
                break;
            case QUERY_TYPE_EVENTS:
                readQueryTypeEvents();
                break;
            case QUERY_TYPE_UPCOMING_SCHEDULE:
                readQueryTypeUpcomingSchedule();
                break;
            case QUERY_TYPE_PAST_SCHEDULE:
                readQueryTypePastSchedule();
                break;
            case QUERY_TYPE_PARENT_EVENT:
                readQueryTypeParentEvent();
                break;
            case QUERY_TYPE_PENDING_SURVEYS:
                readQueryTypePendingSurveys();
                break;
            case QUERY_TYPE_FUTURE_SCHEDULE:
                readQueryTypeFutureSchedule();
                break;
        }
    }

    public void readQueryTypeEvents() {
        // The inner join keeps only events that have an items row. The outer joins keep events
        // that lack a my_items, collateral, track, location or check-in row, with those columns
        // null. A null my_items.z_id is how the presets below tell the user's own events from
        // others.
        mSqlBuilder.joins("JOIN items ON items.z_id = events._id" +
                " AND items.z_type_id = 4")
            .joins("LEFT OUTER JOIN my_items ON my_items.z_id = items.z_id" +
                " AND my_items.z_type_id = items.z_type_id")
            .joins("LEFT OUTER JOIN collateral_owners ON collateral_owners.z_id = items.z_id" +
                " AND collateral_owners.z_type_id = items.z_type_id")
            .joins("LEFT OUTER JOIN tracks ON events.track_id = tracks._id")
            .joins("LEFT OUTER JOIN features ON features._id = events.location_id")
            .joins("LEFT OUTER JOIN check_ins ON check_ins.location_id = items.z_id" +
                " AND check_ins.location_type_id = items.z_type_id");

        joinGroupedActions();
    }

    public void readQueryTypeParentEvent() {
        readQueryTypeEvents();

        // Self-join: the outer events row is the parent of the row whose id is child_id, so the
        // result is that child's parent event.
        mSqlBuilder.joins("JOIN events AS child_events ON child_events.parent_id = events._id");
        mSqlBuilder.where("child_events._id = ?", getQueryParameter(CHILD_ID_PARAM));
    }

    public void readQueryTypeSessions() {
        readQueryTypeEvents();
        // A NULL is_meeting also fails this test, since NULL != 1 is not true in SQL.
        mSqlBuilder.where("events.is_meeting != 1");
    }

    public void readQueryTypeMySessions() {
        readQueryTypeSessions();
        // A non-null my_items key means the outer join found a row for this item.
        mSqlBuilder.where("my_items.z_id IS NOT NULL");
    }

    public void readQueryTypeMeetings() {
        readQueryTypeEvents();
        mSqlBuilder.where("my_items.z_id IS NOT NULL");
        mSqlBuilder.where("events.is_meeting = 1");
        // A NULL attendee_state also fails this comparison, so such meetings are dropped, unlike
        // in the schedule presets, which add an explicit IS NULL branch.
        mSqlBuilder.where("events.attendee_state != ?", "cancelled");
    }

    public void readQueryTypeUpcomingMeetings() {
        readQueryTypeMeetings();
        // The ten-minute window keeps a meeting that started five minutes ago; one that started
        // fifteen minutes ago is gone.
        mSqlBuilder.where("datetime(events.start) > datetime('now', '-10 minutes')");
        mSqlBuilder.where("events.attendee_state != ? AND events.attendee_state != ?", "declined", "pending");
    }

    public void readQueryTypeParentSessions() {
        readQueryTypeEvents();
        mSqlBuilder.where("events.parent_id = 0");
    }

    public void readQueryTypeUpcomingSessions() {
        readQueryTypeSessions();
        mSqlBuilder.where("datetime(events.start) > datetime('now', '-10 minutes')");
    }

    public void readQueryTypeUpcomingParentSessions() {
        // Same ten-minute window as the other upcoming presets, applied on top of parent_id = 0.
        readQueryTypeParentSessions();
        mSqlBuilder.where("datetime(events.start) > datetime('now', '-10 minutes')");
    }

    public void readQueryTypeUpcomingSchedule() {
        readQueryTypeEvents();
        mSqlBuilder.where("datetime(events.start) > datetime('now', '-10 minutes')");
        mSqlBuilder.where("my_items.z_id IS NOT NULL");
        // Keeps events whose attendee_state is NULL through the explicit branch, and drops
        // declined, pending and cancelled ones.
        mSqlBuilder.where("(events.attendee_state != ? AND " +
                "events.attendee_state != ? AND " +
                "events.attendee_state != ?) OR " +
                "(events.attendee_state IS NULL)", "declined", "pending", "cancelled");
    }

    public void readQueryTypeFutureSchedule() {
        readQueryTypeEvents();
        // Compares finish, not start, so an event already under way still counts as future until
        // it ends.
        mSqlBuilder.where("datetime(events.finish) > datetime('now')");
        mSqlBuilder.where("my_items.z_id IS NOT NULL");
        mSqlBuilder.where("(events.attendee_state != ? AND " +
                "events.attendee_state != ? AND " +
                "events.attendee_state != ?) OR " +
                "(events.attendee_state IS NULL)", "declined", "pending", "cancelled");
    }

    public void readQueryTypePastSchedule() {
        readQueryTypeEvents();
        // Strictly before now, so an event finishing exactly now is in neither the past nor the
        // future preset.
        mSqlBuilder.where("datetime(events.finish) < datetime('now')");
        mSqlBuilder.where("my_items.z_id IS NOT NULL");
        mSqlBuilder.where("(events.attendee_state != ? AND " +
                "events.attendee_state != ? AND " +
                "events.attendee_state != ?) OR " +
                "(events.attendee_state IS NULL)", "declined", "pending", "cancelled");
    }

    /**
     * The broadest schedule preset: all of the user's events, with no time or attendee-state
     * filter.
     */
    public void readQueryTypeSchedule() {
        readQueryTypeEvents();
        mSqlBuilder.where("my_items.z_id IS NOT NULL");
    }

    /**
     * Builds its own joins instead of calling readQueryTypeEvents, so tracks, features and
     * check-ins are not joined. The inner join to surveys drops events without a matching
     * survey_id. The outer join to survey_responses with the IS NULL filter keeps only events
     * whose survey target has no response. Results are limited to the user's ended events that are
     * not declined, pending or cancelled.
     */
    public void readQueryTypePendingSurveys() {
        mSqlBuilder.joins("JOIN items ON items.z_id = events._id" +
                        " AND items.z_type_id = 4")
                .joins("LEFT OUTER JOIN my_items ON my_items.z_id = items.z_id" +
                        " AND my_items.z_type_id = items.z_type_id")
                .joins("JOIN surveys ON surveys._id = events.survey_id")
                .joins("LEFT OUTER JOIN survey_responses ON survey_responses.survey_target_id = events.survey_target_id")
                .where("survey_responses._id IS NULL")
                .where("datetime(events.finish) < datetime('now')")
                .where("my_items.z_id IS NOT NULL")
                .where("(events.attendee_state != ? AND " +
                        "events.attendee_state != ? AND " +
                        "events.attendee_state != ?) OR " +
                        "(events.attendee_state IS NULL)", "declined", "pending", "cancelled");
    }

    @Override
    public String[] getDefaultProjection() {
        return Event.PROJECTION;
    }
}
