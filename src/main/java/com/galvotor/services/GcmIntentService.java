/*
 * Handles push messages delivered through Google Cloud Messaging as queued background work.
 * onHandleWork keeps only regular data messages and passes their extras to processMessage.
 * processMessage drops a message if it lacks a nonzero conference id or a resource, or if it names
 * another user. For a conference that is stored locally and already synced, it uses the is...Uri
 * prefix tests to turn the resource path into a sync request on the conference's account, a local
 * meeting cancel, or a change to sync settings. If the message carries alert text, it then picks
 * the screen to open from the same path and posts a notification through sendNotification.
 */
package com.galvotor.services;

import android.accounts.Account;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvotor.R;
import com.galvotor.activities.MainActivity;
import com.galvotor.config.AppInfo;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Meeting;
import com.galvotor.receivers.GcmBroadcastReceiver;
import com.galvotor.syncadapters.BaseSyncAdapter;
import com.galvotor.util.Log;
import com.galvotor.util.Router;

/**
 * Work arrives through enqueueWork from the broadcast receiver, and each item is handled on a
 * background thread by onHandleWork.
 */
public class GcmIntentService extends JobIntentService {
    private static final String TAG = "GcmIntentService";
    /**
     * JobIntentService needs the same job id on every enqueue for a given service class;
     * MyScheduleAlarmService uses a different one.
     */
    static final int JOB_ID = 3000;
    /**
     * Keys read from the push extras bundle; RESOURCE holds a path such as /meeting/member/42 that
     * drives both syncing and the notification's target screen.
     */
    public static final String USER_ID = "user_id";
    public static final String CONFERENCE_ID = "conference_id";
    public static final String RESOURCE = "r";
    public static final String ALERT = "alert";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GcmIntentService.class, JOB_ID, work);
    }

    /**
     * Reassigned on every sendNotification call and read nowhere else.
     */
    private NotificationManager mNotificationManager;
    public static final int NOTIFICATION_ID = 1;


    public GcmIntentService() {
        super();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each is...Uri test is a plain prefix match on the URI path, so where prefixes overlap the
     * order of checks in processMessage decides the branch; for example, /actions/disabled also
     * passes isActionsUri.
     */
    public boolean isCoreSyncUri(Uri uri) {
        return uri.getPath().startsWith("/core");
    }

    public boolean isBannersUri(Uri uri) {
        return uri.getPath().startsWith("/admin/banner");
    }

    public boolean isMapsUri(Uri uri) {
        return uri.getPath().startsWith("/map");
    }

    public
    boolean isLocationsUri(Uri uri) {
        return uri.getPath().startsWith("/admin/feature");
    }

    public
    boolean isMyExhibitorsUri(Uri uri) {
        return uri.getPath().startsWith("/role/exhibitors");
    }

    public
    boolean isMyScheduleUri(Uri uri) {
        return uri.getPath().startsWith("/meeting/rsvp");
    }

    public
    boolean isNotificationsUri(Uri uri) {
       return uri.getPath().startsWith("/notification/myfeed");
    }

    public boolean isTranslationsUri(Uri uri) {
        return uri.getPath().startsWith("/admin/translation");
    }

    public boolean isActionsUri(Uri uri) {
        return uri.getPath().startsWith("/actions");
    }

    public boolean isDisabledActionTypesUri(Uri uri) {
        // Must be tested before isActionsUri, since every path it matches also starts with
        // /actions.
        return uri.getPath().startsWith("/actions/disabled");
    }

    public boolean isMessagesUri(Uri uri) {
        return uri.getPath().startsWith("/message");
    }

    /**
     * Needs both the path prefix and a method=delete query parameter:
     * /meeting/member/42?method=delete passes, while /meeting/member/42 fails here and falls
     * through to isMeetingsUri.
     */
    public boolean isMeetingDeleteUri(Uri uri) {
        String method = uri.getQueryParameter("method");

        return uri.getPath().startsWith("/meeting/member") &&
                !TextUtils.isEmpty(method) && method.equals("delete");
    }

    /**
     * Matches every /meeting path, including /meeting/rsvp and /meeting/member, so callers test
     * the narrower ones first.
     */
    public boolean isMeetingsUri(Uri uri) {
        return uri.getPath().startsWith("/meeting");        
    }

    public boolean isMyContactsUri(Uri uri) {
        return uri.getPath().startsWith("/role/contacts");
    }

    public boolean isLeadsUri(Uri uri) {
        return uri.getPath().startsWith("/role/leads");
    }

    public boolean isUserProfileUri(Uri uri) {
        return uri.getPath().startsWith("/user/member");
    }

    public boolean isUpdateNotificationsUri(Uri uri) {
       return uri.getPath().startsWith("/notification/updates");
    }

    public boolean isDeleteNotificationsUri(Uri uri) {
       return uri.getPath().startsWith("/notification/deletes");
    }

    public boolean isMyNotificationsUri(Uri uri) {
        return uri.getPath().startsWith("/notification/mine_summarized");
    }

    public boolean isResetSyncStatusUri(Uri uri) {
        return uri.getPath().startsWith("/reset_sync_status");
    }

    public boolean isDisableSyncUri(Uri uri) {
        return uri.getPath().startsWith("/disable_sync");
    }

    public boolean isEnableSyncUri(Uri uri) {
        return uri.getPath().startsWith("/enable_sync");
    }

    protected void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Send errors and deleted-message notices are ignored; only regular messages are handled.
        if (!extras.isEmpty()) { 
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {        
                Log.v(TAG, "Received: " + extras.toString());
                Log.v(TAG, "Alert = " + extras.getString("alert"));
                Log.v(TAG, "Resource = " + extras.getString("r"));
                processMessage(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * notificationId serves both as the notification id and as the PendingIntent request code, so
     * each id keeps its own pending intent, and FLAG_UPDATE_CURRENT refreshes that intent's extras
     * when the same id is posted again.
     */
    private void sendNotification(int notificationId, String message, Intent intent) {
        mNotificationManager = (NotificationManager)
            getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId,
                                                                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notiBuilder;

        // On API 26+ a channel is required. Creating an existing channel id again does not reset
        // it. MyScheduleAlarmService uses the same "galvotor_pushes" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("galvotor_pushes",
                    "Galvotor Push Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);

            notiBuilder = new NotificationCompat.Builder(this, channel.getId());
        } else {
            notiBuilder = new NotificationCompat.Builder(this);
        }

        notiBuilder.setSmallIcon(R.drawable.ic_stat_action_info)
                   .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                   .setContentTitle(getString(R.string.app_name))
                   .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                   .setContentText(message);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The builder's sound only applies before API 26; from API 26 on, the channel's sound
        // setting is used.
        notiBuilder.setSound(defaultSoundUri);
        // Tapping opens the content intent and dismisses the notification.
        notiBuilder.setAutoCancel(true);
        notiBuilder.setContentIntent(contentIntent);        

        mNotificationManager.notify(notificationId, notiBuilder.build());
    }

    /**
     * Returns early, with no sync and no notification, when conference_id is absent, empty or 0,
     * when resource is empty, or when user_id is present but differs from the stored user id or no
     * id is stored. Without user_id the message applies to whoever is signed in. Otherwise it runs
     * the sync step and then, if alert text is present, the notification step.
     */
    public void processMessage(Bundle extras) {
        String alert = extras.getString(ALERT);
        String resource = extras.getString(RESOURCE);
        String userIdStr = extras.getString(USER_ID);
        String conferenceIdStr = extras.getString(CONFERENCE_ID);

        long conferenceId = -1;

        if (!TextUtils.isEmpty(conferenceIdStr)) {
            // Long.parseLong throws NumberFormatException on a non-numeric value.
            conferenceId = Long.parseLong(conferenceIdStr);
        }

        // -1 marks an absent id, and 0 is rejected the same way.
        if (conferenceId == -1 || conferenceId == 0) {
            return;
        }

        Context context = getApplicationContext();

        // This message is not actionable unless there is a resource.
        if (TextUtils.isEmpty(resource)) {
            return;
        }

        if (!TextUtils.isEmpty(userIdStr)) {
            Config config = new Config(context);
            Long userId = config.getUserId();

            // The ids are compared as strings: a stored id of 17 matches user_id "17" but not
            // "017".
            if (userId == null || !userId.toString().equals(userIdStr)) {
                return;
            }
        }

        new AppInfo(context);
        Router router = new Router(context);

        Log.v(TAG, "Resource = " + resource);

        if (!TextUtils.isEmpty(resource)) {
            Uri uri = Uri.parse(resource);

            // This code will send the sync request to the sync adapter.

            // Looks up the conference named in the push message.
            Conference conference = Conference.findById(new Config(context).getDbHelper("galvotor"), conferenceId);

            // Nothing is synced for a conference that is not in the local "galvotor" database. The
            // alert below can still be shown.
            if (conference != null) {
                Log.v(TAG, "Conference ID = " + conference.getId());

                // This Config is scoped to the pushed conference, so the account, database helper
                // and sync settings below belong to it.
                Config config = new Config(context, conference.getId());

                // Sync work runs only after the conference's first sync has finished; before that,
                // the push can only produce its alert.
                if (!config.isFirstSyncRequired(conference.getId())) {
                    Account account = config.getAccount();
                    Bundle extraBundle = new Bundle();

                    // Every request carries the conference id and the manual-sync flag; each
                    // branch below adds its own SYNC_TYPE_KEY value before calling requestSync on
                    // this conference's account.
                    extraBundle.putLong(BaseSyncAdapter.CONFERENCE_ID_KEY,
                                        conference.getId());

                    extraBundle.putBoolean(BaseSyncAdapter.MANUAL_SYNC_KEY, true);

                    // Checked first, because its paths also start with /meeting and would
                    // otherwise be caught by the meetings branch.
                    if (isMeetingDeleteUri(uri)) {
                        // The last path segment is negated: /meeting/member/42?method=delete
                        // cancels local meeting -42. Exceptions from Meeting.cancel are logged,
                        // and the alert step below still runs.
                        long meetingId = Long.parseLong(uri.getLastPathSegment()) * -1;

                        try {
                            Meeting.cancel(config.getDbHelper(), meetingId);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                    else if (isMessagesUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 700);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isMyContactsUri(uri) || isUserProfileUri(uri)) {
                        // If it's a contact request in a push notification,
                        // load the request from the server.
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 500);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isMeetingsUri(uri) && !isMyScheduleUri(uri)) {
                        // This branch excludes /meeting/rsvp, which reaches the isMyScheduleUri
                        // branch further down.
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 800);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isCoreSyncUri(uri)) {
                        // Any path starting with /core, whatever follows, selects this sync type.
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isNotificationsUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 900);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isMapsUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 600);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isBannersUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1200);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isTranslationsUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1000);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isDisabledActionTypesUri(uri)) {
                        // /actions/disabled lands here, before the isActionsUri branch below can
                        // see it.
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1100);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isLocationsUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 601);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isMyExhibitorsUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 301);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isMyScheduleUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 400);

                        ContentResolver.requestSync(account,
                                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extraBundle);
                    }
                    else if (isUpdateNotificationsUri(uri)) {
                        Log.v(TAG, "Sending request for notifications");

                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1400);

                        ContentResolver.requestSync(account,
                                                    "com.galvotor.mrsspring14.contentproviders.ConferenceProvider",
                                                    extraBundle);
                    }
                    else if (isDeleteNotificationsUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1500);

                        ContentResolver.requestSync(account,
                                                    "com.galvotor.mrsspring14.contentproviders.ConferenceProvider",
                                                    extraBundle);
                    }
                    else if (isMyNotificationsUri(uri)) {
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1300);

                        ContentResolver.requestSync(account,
                                                    "com.galvotor.mrsspring14.contentproviders.ConferenceProvider",
                                                    extraBundle);
                    }
                    else if (isActionsUri(uri)) {
                        // Reached only by /actions paths that are not /actions/disabled.
                        extraBundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1700);

                        ContentResolver.requestSync(account,
                                                    "com.galvotor.mrsspring14.contentproviders.ConferenceProvider",
                                                    extraBundle);
                    }
                    else if (isDisableSyncUri(uri)) {
                        // The three sync-control paths change this conference's sync configuration
                        // instead of requesting a sync.
                        config.disableSync();
                    }
                    else if (isEnableSyncUri(uri)) {
                        config.setupSync();
                    }
                    else if (isResetSyncStatusUri(uri)) {
                        // Both values are stored as strings through setUserData: the status as "2"
                        // and the timestamp as "0".
                        config.setUserData("notification_sync_status",
                                           Integer.toString(2));
                        config.setUserData("notification_sync_timestamp",
                                           "0");
                    }
                }
            }
        }

        Log.v(TAG, "Alert = " + alert);

        if (!TextUtils.isEmpty(alert)) {
            // The hash of the text is the fallback id. When a resource is present, the resource's
            // hash replaces it, so a later push for the same resource replaces the earlier
            // notification instead of stacking.
            int notificationId = alert.hashCode();

            // Defaults to the home screen.
            Intent resultIntent = router.getHomeIntent();

            if (!TextUtils.isEmpty(resource)) {
                notificationId = resource.hashCode();

                Uri uri = Uri.parse(resource);

                // Looked up again because the sync block above keeps its lookup in its own scope.
                Conference conference = Conference.findById(new Config(context).getDbHelper("galvotor"), conferenceId);

                if (conference != null) {
                    Config config = new Config(context, conference.getId());

                    Account account = config.getAccount();
                    boolean isAuthenticated;

                    // Routing deeper needs an account that exists, is not anonymous and is
                    // authorized.
                    isAuthenticated = account != null &&
                                      !config.isAnonymousUser() &&
                                      config.isAuthorized();

                    Intent deepIntent = null;

                    if (isAuthenticated &&
                        config.isFirstSyncRequired(conference.getId())) {
                        // Makes this conference current before MainActivity is opened.
                        config.setConferenceId(conference.getId());

                        // Opens the main screen while the conference has not been synced yet.
                        deepIntent = new Intent(Intent.ACTION_MAIN);
                        deepIntent.setClass(context, MainActivity.class);
                        deepIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        resultIntent = deepIntent;
                    } else if (isAuthenticated) {
                        // Same order as the sync chain: the meeting-delete test comes before
                        // messages, contacts and the catch-all meetings test.
                        if (isMeetingDeleteUri(uri)) {
                            long meetingId = Long.parseLong(uri.getLastPathSegment()) * -1;

                            // For /meeting/member/42?method=delete, opens meeting -42 if it still
                            // exists locally, otherwise the meetings list.
                            if (Meeting.exists(config.getDbHelper(), meetingId)) {
                                resultIntent = router.getMeetingIntent(meetingId);
                            } else {
                                resultIntent = router.getMeetingsIntent();
                            }
                        } else if (isMessagesUri(uri)) {
                            resultIntent = router.getInboxIntent();
                        } else if (isMyContactsUri(uri)) {
                            resultIntent = router.getMyContactsIntent();
                        } else if (isMeetingsUri(uri)) {
                            // Also catches /meeting/rsvp, so schedule pushes open the meetings
                            // list.
                            resultIntent = router.getMeetingsIntent();
                        } else if (isUserProfileUri(uri)) {
                            // Expects a numeric last segment: /user/member/17 opens user 17, and a
                            // non-numeric segment makes Long.parseLong throw.
                            long userId = Long.parseLong(uri.getLastPathSegment());

                            resultIntent = router.getUserIntent(userId);
                        } else {
                            // Any other path is passed to getLinkIntent as both the title and the
                            // link.
                            resultIntent = router.getLinkIntent(resource, resource);
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                } else { // Go to the app, but can't route any deeper without
                    // knowing which conference to go to.
                    resultIntent = router.getLinkIntent(resource, resource);
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            // Posts the alert text with whichever intent the steps above chose.
            sendNotification(notificationId, alert, resultIntent);
        }
    }
}
