/*
 * Holds the filters for the event list and turns them into query parameters. Track, parent, poster
 * and speaker ids are stored as longs, with -1 meaning unset. The conference day is stored as
 * JSON. When no day is stored, it resolves to today's conference day, unless the current-day check
 * is ignored, or else to an all-days item. buildUri starts from the base Options URI and adds the
 * set ids, the selected day's date and the conference timezone offset.
 */
package com.galvotor.options;

import android.net.Uri;
import android.text.TextUtils;

import com.galvotor.R;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.config.Config;
import com.galvotor.db.models.ConferenceDay;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Tag;
import com.galvotor.util.SortHelper;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventOptions extends Options {

    public static final String CONFERENCE_DAY_PARAM = "conference_day";

    private static final String PREFIX = EventOptions.class.getCanonicalName() + "_";

    public static final String EVENT_TRACK_ID_PARAM = PREFIX + "track_id";
    public static final String EVENT_PARENT_ID_PARAM = PREFIX + "parent_id";
    public static final String EVENT_POSTER_ID_PARAM = PREFIX + "poster_id";
    public static final String EVENT_SPEAKER_USER_ID_PARAM = PREFIX + "speaker_user_id";
    public static final String EVENT_TAGS_PARAM = PREFIX + "tags";
    public static final String EVENT_SORT_INDEX_PARAM = PREFIX + "sort_index";

    /**
     * When true, an unset conference day goes straight to the all-days item and today's day is not
     * looked up.
     */
    private boolean mIgnoreCurrentDayCheck;

    public EventOptions(Config config, boolean ignoreCurrentDay) {
        setConfig(config);
        mIgnoreCurrentDayCheck = ignoreCurrentDay;
    }

    @Override
    public String[] getSortDisplayOptions() {
        return SortHelper.getEventSortDisplayOptions(getConfig());
    }

    @Override
    public int getDefaultSortIndex() {
        return getResources().getInteger(R.integer.default_event_sort_index);
    }

    @Override
    public List<String> getSortOptions() {
        return Event.SORT_OPTIONS;
    }

    @Override
    public Map<String, Integer> getSortMapping() {
        return SortHelper.getEventSortMapping(getConfig());
    }

    public long getTrackId() {
        return getLong("track_id", -1L);
    }

    public long getDefaultTrackId() {
        // With no defaults this is -1. In buildUri a default track other than -1 takes the place
        // of the stored track id.
        return mDefaults != null ? mDefaults.getTrackId() : -1L;
    }

    public void setTrackId(long trackId) {
        putLong("track_id", trackId);
    }

    /**
     * A stored day is parsed from JSON. With no stored day, today's conference day is tried, and
     * the all-days item is the fallback, so the result is never null.
     */
    public ConferenceDay getConferenceDay() {
        String dayStr;
        ConferenceDay day;

        dayStr = getString(CONFERENCE_DAY_PARAM, null);

        if(TextUtils.isEmpty(dayStr)) {
            if(mIgnoreCurrentDayCheck) {
                day = null;
            } else {
                // Today's day is written back to the options, so later calls parse it from JSON
                // instead of querying the database again.
                day = getConfig().getConference().getConferenceDayForToday(getConfig().getDbHelper("galvotor"));
                if(day != null) {
                    setConferenceDay(day);
                }
            }

            // Reached when the check is ignored or when today is not a conference day.
            if(day == null) {
                day = ConferenceDay.getAllDaysItem(getConfig().t(R.string.day_all));
            }
        } else {
            day = ConferenceDay.fromJson(dayStr);
        }

        return day;
    }

    public void setConferenceDay(ConferenceDay day) {
        // The day must be non-null. getConferenceDay reads its JSON form back through
        // ConferenceDay.fromJson.
        putString(CONFERENCE_DAY_PARAM, day.toJson());
    }

    public long getParentId() {
        return getLong("parent_id", -1L);
    }

    public long getPosterId() {
        return getLong("poster_id", -1L);
    }

    public long getSpeakerUserId() {
        return getLong("speaker_user_id", -1L);
    }

    public String getStartDate() {
        ConferenceDay conferenceDay;
        String date;

        conferenceDay = getConferenceDay();
        date = null;

        // A null day or a day with id 0 gives a null start date.
        if(conferenceDay != null && conferenceDay.getId() != 0) {
            date = conferenceDay.getDay();
        }

        return date;
    }

    public String getTimeZoneOffset() {
        return DateUtils.getSqlTimeZoneOffset(getConfig().getConference().getTimezone());
    }

    /**
     * Checks the track, then the terms, then the tags, and stops at the first one that is set. The
     * parent, poster and speaker ids and the conference day do not count as applied filters.
     */
    public boolean areFiltersApplied() {
        boolean value;

        value = false;

        if(getTrackId() != -1L) {
            value = true;
        } else if(!TextUtils.isEmpty(getTerms())) {
            value = true;
        } else {
            List<Tag> tags = getTags();
            if(tags != null && !tags.isEmpty()) {
                value = true;
            }
        }

        return value;
    }

    @Override
    public Uri buildUri(Uri baseUri) {
        Map<String,Object> params;
        Uri uri;
        long trackId;
        long defaultTrackId;

        uri = super.buildUri(baseUri);
        params = new HashMap<String, Object>();

        trackId = getTrackId();
        defaultTrackId = getDefaultTrackId();
        // A default track of 7 wins over a stored track of 3. The stored value applies only when
        // the default is -1.
        trackId = defaultTrackId != -1L ? defaultTrackId : trackId;
        // Unset ids (-1) are left out, since the query builders filter on any value they get.
        if (trackId != -1L) params.put("track_id", trackId);
        if (getParentId() != -1L) params.put("parent_id", getParentId());
        if (getPosterId() != -1L) params.put("poster_id", getPosterId());
        if (getSpeakerUserId() != -1L) params.put("speaker_user_id", getSpeakerUserId());
        // Unlike the ids, start_date and timezone_offset are always put, even when start_date is
        // null.
        params.put("start_date", getStartDate());
        params.put("timezone_offset", getTimeZoneOffset());

        uri = UriUtils.appendParameters(uri, params);

        return uri;
    }
}
