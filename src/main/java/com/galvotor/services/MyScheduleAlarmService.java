/*
 * Turns schedule alarms into local notifications as queued background work. onHandleWork
 * dispatches on the intent action: an event-start alarm shows a meeting or event alert, an
 * event-finish alarm shows a survey reminder, and the reschedule action rebuilds all alarms. Each
 * alert first asks canShowNotification whether a push-delivery setting of its type exists. The
 * start and finish handlers read the event id and conference id from the alarm URI's query
 * parameters, switch the current conference, and post through showNotification.
 */
package com.galvotor.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.galvotor.R;
import com.galvotor.config.Config;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.NotificationSetting;
import com.galvotor.db.models.PendingSurveyTarget;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.util.Log;
import com.galvotor.util.Router;

import java.util.HashMap;
import java.util.Map;

public class MyScheduleAlarmService extends JobIntentService {
    private static final String TAG = "MyScheduleAlarmService";
    /**
     * Kept distinct from GcmIntentService's job id, since JobIntentService ties one id to each
     * service class.
     */
    static final int JOB_ID = 2000;
    public static final String ACTION_RESCHEDULE = "com.galvotor.mrsspring14.action.RESCHEDULE";
    /**
     * Fixed ids mean a new notification of one kind replaces the one already showing for that
     * kind, while survey, event and meeting alerts do not replace each other.
     */
    public static final int SURVEY_NOTIFICATION_ID = 2;
    public static final int EVENT_ALERT_NOTIFICATION_ID = 3;
    public static final int MEETING_ALERT_NOTIFICATION_ID = 4;
    private static final int NOTIFICATION_LED_ON_MS = 100;
    private static final int NOTIFICATION_LED_OFF_MS = 1000;
    /**
     * Opaque white light that blinks 100 ms on and 1000 ms off.
     */
    private static final int NOTIFICATION_ARGB_COLOR = 0xFFFFFFFF;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MyScheduleAlarmService.class, JOB_ID, work);
    }

    public MyScheduleAlarmService() { }

    /**
     * A null intent, or an action matching none of the three, does nothing.
     */
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (action.equals("com.galvotor.mrsspring14.action.EVENT_STARTING")) {
                Log.v(TAG, "----------------------------------------------");
                Log.v(TAG, "Event is starting: " + intent.getData());
                Log.v(TAG, "----------------------------------------------");

                handleEventStart(intent.getData());
            } else if (action.equals("com.galvotor.mrsspring14.action.EVENT_FINISHED")) {
                Log.v(TAG, "----------------------------------------------");
                Log.v(TAG, "Event just finished: " + intent.getData());
                Log.v(TAG, "----------------------------------------------");

                handleEventFinish(intent.getData());
            } else if (action.equals(ACTION_RESCHEDULE)) {
                Log.v(TAG, "----------------------------------------------");
                Log.v(TAG, "Rescheduling Alarms after boot");
                Log.v(TAG, "----------------------------------------------");

                rescheduleAlarms();
            }
        }
    }

    /**
     * Runs only for a non-anonymous user with a current conference; any exception is logged and
     * swallowed so the job still finishes.
     */
    public void rescheduleAlarms() {
        Config config = new Config(getApplicationContext());

        try {
            if (!config.isAnonymousUser() && config.getConferenceId() != null) {
                config.getMyScheduleAlarmHelper().scheduleAllAlarms();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Returns true only when the shared "galvotor" database holds a push-delivery setting of this
     * type. With no matching row, nothing is shown.
     */
    public boolean canShowNotification(String type) {
        boolean result = false;

        Config config = new Config(getApplicationContext());

        Map<String, Object> params = new HashMap<String, Object>();
        // Both keys must match the same row for the setting to count.
        params.put("delivery", "Deliveries::PushNotification");
        params.put("notification_type", type);

        result = NotificationSetting.doesExist(config.getDbHelper("galvotor"), params);
        
        return result;
    }

    public void handleEventStart(Uri uri) {
        // Both query parameters are required, and a missing or non-numeric value makes
        // Long.parseLong throw; for example, ?id=5&current_conference_id=12 looks up event 5 in
        // conference 12's database.
        long eventId = Long.parseLong(uri.getQueryParameter("id"));
        long conferenceId = Long.parseLong(uri.getQueryParameter("current_conference_id"));
        Config config = new Config(getApplicationContext(), conferenceId);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", eventId);
        params.put("query_type", EventQueryBuilder.QUERY_TYPE_SCHEDULE);

        // Queried with the schedule query type, the same one that supplies isMyEvent below.
        Event event = Event.findByParams(config.getDbHelper(), EventQueryBuilder.SESSIONS_PROJECTION, params);

        if (event != null && event.isMyEvent) { // This will make sure that this event was not deleted.
            // or unregistered (RSVP'd) after this alarm was created.
            // Having 2 notification types for events/meetings is good in case a user
            // wants notifications for one type and not the other.
            if (event.isMeeting == 1) {
                if (canShowNotification("MEETING_ALERT")) {
                    // Switches the current conference to the alarm's conference before the
                    // notification's intent is built.
                    config.setConferenceId(conferenceId);
                    Router router = new Router(getApplicationContext());
                    showNotification(MEETING_ALERT_NOTIFICATION_ID, event.title, router.getMeetingIntent(event.id));
                }
            } else {
                if (canShowNotification("EVENT_ALERT")) {
                    config.setConferenceId(conferenceId);
                    Router router = new Router(getApplicationContext());
                    showNotification(EVENT_ALERT_NOTIFICATION_ID, event.title, router.getEventIntent(event.id));
                }
            }
        }
    }

    public void handleEventFinish(Uri uri) {
        // The setting is checked before the URI is parsed, so with reminders off the query
        // parameters are never read.
        if (canShowNotification("SURVEY_REMIND")) {
            long targetId = Long.parseLong(uri.getQueryParameter("id"));
            long conferenceId = Long.parseLong(uri.getQueryParameter("current_conference_id"));
            Config config = new Config(getApplicationContext(), conferenceId);

            Map<String, Object> params = new HashMap<String, Object>();
            // Matches a pending survey whose target is the finished event.
            params.put("target_z_id", targetId);
            params.put("target_z_type_id", DbConstants.TYPE_EVENT);

            PendingSurveyTarget target = PendingSurveyTarget.findByParams(config.getDbHelper(), params);

            if (target != null) {
                config.setConferenceId(conferenceId);

                // Clears any selected exhibitor before routing.
                config.setExhibitorId(null);

                // Adds the survey target id to the survey link.
                String linkUrl = target.getSurveyLinkUrl() + "?survey_target_id=" + target.getId();

                // With a survey link of /surveys/9 and target id 15, the link becomes
                // /surveys/9?survey_target_id=15; "?" is added even if the link already has a
                // query.
                Router router = new Router(getApplicationContext());
                // The text reads "survey title - display value", and the link intent gets the
                // survey title and the built link.
                showNotification(SURVEY_NOTIFICATION_ID,
                                 target.surveyTitle + " - " + target.displayValue,
                                 router.getLinkIntent(target.surveyTitle, linkUrl));
            }
        }
    }

    /**
     * Every call uses request code 0, so PendingIntents whose intents are equal apart from extras
     * are shared, and FLAG_UPDATE_CURRENT gives the shared one the latest extras.
     */
    public void showNotification(int notificationId, String message, Intent intent) {
        NotificationManager mgr = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notiBuilder;

        // Uses the same channel id as GcmIntentService, so alarm alerts and push alerts follow one
        // set of channel settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("galvotor_pushes",
                            "Galvotor Push Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            mgr.createNotificationChannel(channel);

            notiBuilder = new NotificationCompat.Builder(this, channel.getId());
        } else {
            notiBuilder = new NotificationCompat.Builder(this);
        }

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                                                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notiBuilder.setSmallIcon(R.drawable.ic_stat_action_info)
                   .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                   .setContentTitle(getString(R.string.app_name))
                   .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                   .setContentText(message);

        // Vibration, sound, lights and max priority take effect before API 26; from API 26 on, the
        // channel's importance and settings govern instead.
        notiBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        notiBuilder.setLights(NOTIFICATION_ARGB_COLOR, NOTIFICATION_LED_ON_MS, NOTIFICATION_LED_OFF_MS);
        notiBuilder.setPriority(Notification.PRIORITY_MAX);

        notiBuilder.setAutoCancel(true);
        notiBuilder.setContentIntent(contentIntent);        

        mgr.notify(notificationId, notiBuilder.build());
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
