/*
 * Keeps a conference's content in step with the server as queued background work. It reads the
 * conference id from the intent, marks the sync as running, then syncs each model up to the
 * current time and pages through the notifications. Status and timestamp are written at the start
 * and again at the end, so readers can tell a running sync from a finished one. Anything a sync
 * step throws is logged, and the job still ends with status 2.
 */
package com.galvotor.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.NotificationDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.config.Config;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Collateral;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.Notification;
import com.galvotor.db.models.NotificationSetting;
import com.galvotor.db.models.Post;
import com.galvotor.db.models.User;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.util.Log;

import java.util.Date;
import java.util.List;

/**
 * Brings one conference's content up to date in the background and applies the server's
 * notifications (db.models.notifications) issued since the last run. While it runs the account's
 * notification_sync_status is 1; at the end it is 2 and notification_sync_timestamp holds the
 * run's start time, which Config.isNotificationSyncRequired reads and the next run fetches from.
 */
public class NotificationSyncService extends JobIntentService {
    private static final String TAG = "NotificationSyncService";

    /**
     * Distinct from ActionIntentService (1000), MyScheduleAlarmService (2000) and
     * GcmIntentService (3000).
     */
    public static final int JOB_ID = 4000;
    public static final String CONFERENCE_ID_KEY = "conference_id";
    /**
     * Set by SyncCoreDataTask, which has just synced the core data (the conference and its
     * menus), so this run skips them.
     */
    public static final String SYNC_CORE_DATA_KEY = "SYNC_CORE_DATA_KEY";

    public static void enqueueWork(Context context, Intent work) {
        // Runs under JOB_ID, so every call queues on the same job.
        enqueueWork(context, NotificationSyncService.class, JOB_ID, work);
    }

    /**
     * A missing conference id or account ends the job without a status. The server gives no
     * summary of what changed, so each model is asked with the current time and syncs what
     * changed since its own last sync. The notifications come last.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        long conferenceId = intent.getLongExtra(CONFERENCE_ID_KEY, -1);
        // -1 is the default when the intent has no conference id.
        if (conferenceId == -1) {
            return;
        }

        Config config = new Config(getApplicationContext(), conferenceId);
        if (config.getAccount() == null) {
            return;
        }

        // GcmIntentService's status reset sets the timestamp to 0, so the next run fetches all.
        String lastSync = config.getUserData("notification_sync_timestamp");
        // Taken before any request, so changes made while the run goes on fall after it and are
        // fetched next time.
        String started = Long.toString(System.currentTimeMillis());
        try {
            config.setUserData("notification_sync_status", Integer.toString(1));
            config.setUserData("notification_sync_timestamp", started);

            AppConfig appConfig = config.getAppConfig();
            // One time string for every model, so all of them sync up to the same moment.
            String now = DateUtils.getCurrentTime();

            if (!intent.getBooleanExtra(SYNC_CORE_DATA_KEY, false)) {
                Conference.syncCurrentConference(config.getParentConferenceAppConfig(), now);
                ZMenuItem.sync(appConfig, now);
            }
            // Notification settings are synced against the config built for "galvotor" with this
            // conference id, not against appConfig.
            NotificationSetting.sync(config.getAppConfig("galvotor", conferenceId), now);
            User.sync(appConfig, now);
            Event.sync(appConfig, now);
            Exhibitor.sync(appConfig, now);
            Collateral.sync(appConfig, now);
            Post.sync(appConfig, now);
            // E.g. a stored "1700000000000" becomes a Date and is formatted by DateUtils as the
            // since value.
            syncNotifications(appConfig, lastSync == null ? null : DateUtils.format(new Date(Long.parseLong(lastSync))));
        } catch (Exception e) {
            // A failure stops the remaining steps, but the status below is still set.
            Log.e(TAG, e.toString(), e);
        }

        try {
            // Written whether or not the steps above threw.
            config.setUserData("notification_sync_status", Integer.toString(2));
            // Written again so the stored value is this run's start, whatever was written while
            // the run was going on.
            config.setUserData("notification_sync_timestamp", started);
        } catch (Exception e) {
            // the account was removed while the sync ran
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Stores each page of notifications since the given time, then processes its notifications
     * in the order the server sent them, until a page comes back empty.
     */
    private void syncNotifications(AppConfig appConfig, String since) throws Exception {
        GalvotorService service = Galvotor.getInstance(appConfig.getApiConfig()).getService();
        // Page numbers start at 1; the loop ends only on an empty page, or when a request throws.
        for (int page = 1; ; page++) {
            List<NotificationDTO> notifications = service.notifications(page, since).body();
            if (notifications.isEmpty()) {
                return;
            }
            // Stored first, so every notification of a page is in the database before any of them
            // is processed.
            Notification.createOrUpdate(appConfig.getDbHelper(), notifications);
            for (NotificationDTO dto : notifications) {
                // Reloaded as a db model by the DTO's id, since process() works on the stored
                // Notification.
                Notification notification = Notification.findById(appConfig.getDbHelper(), dto.id);
                // Config must be set before process() runs.
                notification.setConfig(appConfig);
                notification.process();
            }
        }
    }
}
