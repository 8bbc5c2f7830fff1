/*
 * Mirrors the app's locally stored sessions and meetings into a device calendar that belongs to
 * the given account. The calendar is looked up by account name, account type and the conference id
 * stored as its `_SYNC_ID`. If none is found it is created, and the id is cached in `mCalendarId`.
 * `sync` clears every event in that calendar and re-inserts all schedule events from the local
 * database. `syncEvent` and `removeEvent` act on one event, matched by its local id in `_SYNC_ID`.
 * Every provider call goes through URIs marked as a sync adapter for the account, and meeting
 * events also get one attendee row per participant.
 */
package com.galvotor.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.galvotor.db.DbHelper;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.EventParticipant;
import com.galvotor.db.prefs.ConferencePrefs;
import com.galvotor.db.prefs.PrefsManager;
import com.galvotor.db.querybuilders.EventQueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android Calendar:
 * set of conference calendar events (meetings & sessions) that are exported to the Android
 * system calendar (<em>only</em> if the user has explicitly specified that she <em>wants</em>
 * conference meetings and sessions to be exported).
 * <p/>
 * The Android system calendar itself consists of a set of {@link CalendarContract.Calendars}
 * to which calendar {@link CalendarContract.Events} are assigned (optionally including
 * {@link CalendarContract.Attendees}).
 */
public class AndroidCalendarHelper {
    private static final String TAG = "AndroidCalendarHelper";
    private Account account;
    private Conference conference;
    private ContentResolver contentResolver;
    private DbHelper dbHelper;
    private PrefsManager prefsManager;
    /**
     * -1 means not yet resolved; `getCalendarId` fills it on first use and reuses it for the rest
     * of this object's life.
     */
    private long mCalendarId = -1;

    /**
     * Only `_ID` is queried, because `findCalendar` reads no other column.
     */
    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID
    };

    public AndroidCalendarHelper(Account account, Conference conference, ContentResolver contentResolver,
                                  DbHelper dbHelper, PrefsManager prefsManager) {
        this.account = account;
        this.conference = conference;
        this.contentResolver = contentResolver;
        this.dbHelper = dbHelper;
        this.prefsManager = prefsManager;
    }

    /**
     * `isSyncable` reads this same preference, so turning it off makes `sync`, `syncEvent` and
     * `removeEvent` do nothing. `addEvent`, `addEvents` and `clearCalendar` do not check it.
     */
    public void setSyncFlag(boolean flag) {
        ConferencePrefs.setCalendarSyncFlag(prefsManager, flag);
    }

    /**
     * Whether calendar sync is enabled in the conference preferences.
     */
    public boolean isSyncable() {
        return ConferencePrefs.isCalendarSyncEnabled(prefsManager);
    }

    public void sync() {
        if (isSyncable()) {
            syncEvents();
        }
    }

    /**
     * Clearing must come first, because `addEvents` inserts without checking for existing rows;
     * running it twice without clearing would duplicate every event. Unlike `sync`, this method
     * ignores the preference flag.
     */
    public void syncEvents() {
        clearCalendar();
        addEvents();
    }

    public void clearCalendar() {
        // Matches on calendar id only, so every event in the app's calendar is deleted regardless
        // of its `_SYNC_ID`.
        String selection = CalendarContract.Events.CALENDAR_ID + " = ?";
        String calendarId = String.valueOf(getCalendarId());
        contentResolver.delete(getEventsUri(), selection, new String[]{calendarId});
    }

    public void addEvents() {
        Map<String, Object> params = new HashMap<String, Object>();
        // `QUERY_TYPE_SCHEDULE` chooses which set of local events `findAllByParams` returns; each
        // result is inserted through `addEvent(Event)`.
        params.put("query_type", EventQueryBuilder.QUERY_TYPE_SCHEDULE);
        List<Event> events = Event.findAllByParams(dbHelper, EventQueryBuilder.SESSIONS_PROJECTION, params);
        for (Event event : events) {
            addEvent(event);
        }
    }

    /**
     * Add a single calendar event by its id.
     */
    public void addEvent(long eventId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("query_type", EventQueryBuilder.QUERY_TYPE_EVENTS);
        params.put("id", eventId);
        Event event = Event.findByParams(dbHelper, EventQueryBuilder.SESSIONS_PROJECTION, params);
        addEvent(event);
    }

    public void addEvent(Event event) {
        ContentResolver cr = contentResolver;
        ContentValues values = new ContentValues();
        // Start and end are stored as epoch milliseconds, and the event timezone below is fixed to
        // GMT.
        values.put(CalendarContract.Events.DTSTART, DateUtils.getTimeMillisWithoutFraction(event.getStart()));
        values.put(CalendarContract.Events.DTEND, DateUtils.getTimeMillisWithoutFraction(event.getFinish()));
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, UIUtils.htmlToText(event.getContent()));
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
        values.put(CalendarContract.Events.CALENDAR_ID, getCalendarId());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "GMT");
        values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
        // The local event id stored in `_SYNC_ID` is the key `removeEvent` later matches, together
        // with the calendar id.
        values.put(CalendarContract.Events._SYNC_ID, event.getId());

        // link the calendar entry back to this app's event
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // `CUSTOM_APP_PACKAGE` and `CUSTOM_APP_URI` exist only from API 16 (Jelly Bean), which
            // is why they sit behind the version check.
            values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, "com.galvotor.mrsspring14");
            values.put(CalendarContract.Events.CUSTOM_APP_URI, String.valueOf(event.getId()));
        }

        Uri uri = cr.insert(getEventsUri(), values);

        //  if the calendar event is also a meeting, add its participants as attendees
        long eventId = Long.parseLong(uri.getLastPathSegment());
        Log.v(TAG, "Values = " + values);
        Log.v(TAG, "URI = " + uri);

        // Only events whose meeting flag equals 1 get attendee rows; every participant found for
        // the event is inserted as a required attendee.
        if (event.getIsMeeting() == 1) {
            List<EventParticipant> participants = Event.findParticipants(dbHelper, event.getId());
            ContentValues attendeeValues;

            for (EventParticipant participant : participants) {
                attendeeValues = new ContentValues();
                attendeeValues.put(CalendarContract.Attendees.ATTENDEE_NAME, participant.getName());
                attendeeValues.put(CalendarContract.Attendees.ATTENDEE_STATUS,
                        getCalendarAttendeeStatus(participant.getState()));
                attendeeValues.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
                        getCalendarAttendeeRelationship(participant.getState()));
                attendeeValues.put(CalendarContract.Attendees.ATTENDEE_TYPE, CalendarContract.Attendees.TYPE_REQUIRED);
                attendeeValues.put(CalendarContract.Attendees.ATTENDEE_EMAIL, participant.getName());
                attendeeValues.put(CalendarContract.Attendees.EVENT_ID, eventId);
                cr.insert(getAttendeesUri(), attendeeValues);
            }
        }
    }

    public void syncEvent(long eventId) {
        if (isSyncable()) {
            // Removing first makes this a replace; calling `addEvent` alone would leave the old
            // calendar copy and add a second one.
            removeEvent(eventId);
            addEvent(eventId);
        }
    }

    public void removeEvent(long eventId) {
        if (isSyncable()) {
            String selection = CalendarContract.Events.CALENDAR_ID + " = ? AND " +
                    CalendarContract.Events._SYNC_ID + " = ?";
            String[] selectionArgs = new String[]{
                    String.valueOf(getCalendarId()),
                    String.valueOf(eventId)
            };
            contentResolver.delete(getEventsUri(), selection, selectionArgs);
        }
    }

    public long getCalendarId() {
        // For example, on the first call `findCalendar` returns -1, so `createCalendar` inserts a
        // row and returns, say, 7. Later calls return 7 without querying the provider.
        if (mCalendarId == -1) {
            long id = findCalendar();
            mCalendarId = (id != -1) ? id : createCalendar();
        }
        return mCalendarId;
    }

    public long createCalendar() {
        ContentResolver cr = contentResolver;
        Uri uri = getCalendarsUri();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
        values.put(CalendarContract.Calendars.NAME, conference.getName());
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, conference.getName());
        // Users get read-only access in the calendar UI; the app writes through sync-adapter URIs
        // instead.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_READ);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.MAX_REMINDERS, 0);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "GMT");
        // The conference id stored as `_SYNC_ID` is what `findCalendar` matches on, so each
        // conference maps to its own calendar for the account.
        values.put(CalendarContract.Calendars._SYNC_ID, conference.getId());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
        Uri result = cr.insert(uri, values);
        return Long.parseLong(result.getLastPathSegment());
    }

    public long findCalendar() {
        String selection =
                "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" +
                        CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND (" +
                        CalendarContract.Calendars._SYNC_ID + " = ?))";
        String[] selectionArgs = new String[]{
                account.name,
                account.type,
                String.valueOf(conference.getId())
        };

        Cursor cursor = contentResolver.query(getCalendarsUri(), CALENDAR_PROJECTION, selection,
                selectionArgs, null);

        long id = -1;

        // If several rows match, the id of the last one read is kept; if none match, -1 is
        // returned.
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        }

        cursor.close();
        return id;
    }

    public Uri getCalendarsUri() {
        return asSyncAdapter(CalendarContract.Calendars.CONTENT_URI, account.name, account.type);
    }

    public Uri getEventsUri() {
        return asSyncAdapter(CalendarContract.Events.CONTENT_URI, account.name, account.type);
    }

    public Uri getAttendeesUri() {
        return asSyncAdapter(CalendarContract.Attendees.CONTENT_URI, account.name, account.type);
    }

    /**
     * Adds `CALLER_IS_SYNCADAPTER=true` plus the account name and type to the URI.
     * Calendar-provider writes need this to create calendars for the account and to set
     * sync-adapter columns such as `_SYNC_ID`.
     */
    public static Uri asSyncAdapter(Uri uri, String account, String accountType) {
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Events.ACCOUNT_NAME, account)
                .appendQueryParameter(CalendarContract.Events.ACCOUNT_TYPE, accountType)
                .build();
    }

    /**
     * "organizer", "confirmed" and "assigned" map to accepted, "declined" maps to declined, and
     * any other state maps to invited.
     */
    public int getCalendarAttendeeStatus(String state) {
        if (state.equals("organizer")) {
            return CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
        } else if (state.equals("confirmed")) {
            return CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
        } else if (state.equals("assigned")) {
            return CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
        } else if (state.equals("declined")) {
            return CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;
        } else {
            return CalendarContract.Attendees.ATTENDEE_STATUS_INVITED;
        }
    }

    /**
     * Only "organizer" gets the organizer relationship; every other state is an ordinary attendee.
     */
    public int getCalendarAttendeeRelationship(String state) {
        if (state.equals("organizer")) {
            return CalendarContract.Attendees.RELATIONSHIP_ORGANIZER;
        }

        return CalendarContract.Attendees.RELATIONSHIP_ATTENDEE;
    }

    /**
     * Any dependency not set stays null, and `build` passes it to the constructor unchecked.
     */
    public static class Builder {
        private Account account;
        private Conference conference;
        private ContentResolver contentResolver;
        private DbHelper dbHelper;
        private PrefsManager prefsManager;

        public Builder account(Account account) {
            this.account = account;
            return this;
        }

        public Builder dbHelper(DbHelper dbHelper) {
            this.dbHelper = dbHelper;
            return this;
        }

        public Builder contentResolver(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
            return this;
        }

        public Builder conference(Conference conference) {
            this.conference = conference;
            return this;
        }

        public Builder prefsManager(PrefsManager prefsManager) {
            this.prefsManager = prefsManager;
            return this;
        }

        public AndroidCalendarHelper build() {
            return new AndroidCalendarHelper(account, conference, contentResolver, dbHelper, prefsManager);
        }
    }
}
