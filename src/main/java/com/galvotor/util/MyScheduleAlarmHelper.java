/*
 * scheduleAllAlarms reads my schedule's events from the database and sets a wake-up alarm at each
 * future start and finish; cancelAlarms removes both alarms of one event. Each alarm is a
 * broadcast PendingIntent identified by its action and by a galvotor-scheme URI carrying the event
 * and conference ids. The same event and action therefore always map to the same PendingIntent.
 */
package com.galvotor.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvotor.db.DbHelper;
import com.galvotor.db.models.Event;
import com.galvotor.db.prefs.PrefsManager;
import com.galvotor.db.querybuilders.EventQueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets an alarm when each event of my schedule starts and when it finishes. The alarms reach
 * MyScheduleAlarmService through MyScheduleAlarmReceiver with the actions and data it reads
 * (id and current_conference_id). Anonymous users have no schedule, so they get no alarms.
 */
public class MyScheduleAlarmHelper {
    public static final String ACTION_EVENT_STARTING = "com.galvotor.mrsspring14.action.EVENT_STARTING";
    public static final String ACTION_EVENT_FINISHED = "com.galvotor.mrsspring14.action.EVENT_FINISHED";

    private final Context mContext;
    private final DbHelper mDbHelper;
    private final boolean mAnonymous;
    private final Long mConferenceId;

    public MyScheduleAlarmHelper(Context context, DbHelper dbHelper, PrefsManager prefsManager,
                                 boolean anonymous, Long conferenceId) {
        mContext = context;
        mDbHelper = dbHelper;
        mAnonymous = anonymous;
        mConferenceId = conferenceId;
    }

    public void scheduleAllAlarms() {
        if (mAnonymous || mConferenceId == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("query_type", EventQueryBuilder.QUERY_TYPE_SCHEDULE);
        List<Event> events = Event.findAllByParams(mDbHelper, EventQueryBuilder.SESSIONS_PROJECTION, params);
        // One timestamp is used for the whole pass, so start and finish are judged against the
        // same moment.
        long now = System.currentTimeMillis();
        for (Event event : events) {
            // An unreadable time gives 0, which is never after now, so setAlarm skips it. An event
            // that has started but not finished gets only its finish alarm.
            setAlarm(ACTION_EVENT_STARTING, event.getId(), DateUtils.getTimeMillisWithoutFraction(event.getStart()), now);
            setAlarm(ACTION_EVENT_FINISHED, event.getId(), DateUtils.getTimeMillisWithoutFraction(event.getFinish()), now);
        }
    }

    public void cancelAlarms(long eventId) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        for (String action : new String[]{ACTION_EVENT_STARTING, ACTION_EVENT_FINISHED}) {
            // FLAG_NO_CREATE returns null when no such alarm was set, so nothing is created just
            // to be cancelled.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, getIntent(action, eventId),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent as well means a later FLAG_NO_CREATE lookup for it
                // returns null.
                pendingIntent.cancel();
            }
        }
    }

    private void setAlarm(String action, long eventId, long time, long now) {
        // Past or current times are skipped rather than fired at once.
        if (time <= now) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // All alarms share request code 0 but stay distinct, because Intent equality compares
        // action and data: event 7 starting and event 7 finished differ by action, and events 7
        // and 8 differ by URI. Setting an equal PendingIntent again replaces the earlier alarm, so
        // rescheduling does not duplicate alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, getIntent(action, eventId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP counts in wall-clock milliseconds and wakes the device; on newer Android
        // versions set() may deliver somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    private Intent getIntent(String action, long eventId) {
        Uri data = new Uri.Builder().scheme("galvotor").authority("my_schedule")
                .appendQueryParameter("id", String.valueOf(eventId))
                .appendQueryParameter("current_conference_id", String.valueOf(mConferenceId))
                .build();
        // Named rather than referenced: the receiver's service leads to the screens, which need
        // this helper's Config.
        return new Intent(action, data).setClassName(mContext, "com.galvotor.receivers.MyScheduleAlarmReceiver");
    }
}
