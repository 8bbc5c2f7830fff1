package com.galvotor.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.galvotor.api.utils.DateUtils;
import com.galvotor.config.Config;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Collateral;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.NotificationSetting;
import com.galvotor.db.models.Post;
import com.galvotor.db.models.User;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.util.Log;

/**
 * Brings one conference's content up to date in the background. While it runs the account's
 * notification_sync_status is 1; at the end it is 2 and notification_sync_timestamp holds the end
 * time, which Config.isNotificationSyncRequired reads.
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
        enqueueWork(context, NotificationSyncService.class, JOB_ID, work);
    }

    /**
     * A missing conference id or account ends the job without a status. The server gives no
     * summary of what changed, so each model is asked with the current time and syncs what
     * changed since its own last sync.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        long conferenceId = intent.getLongExtra(CONFERENCE_ID_KEY, -1);
        if (conferenceId == -1) {
            return;
        }

        Config config = new Config(getApplicationContext(), conferenceId);
        if (config.getAccount() == null) {
            return;
        }

        try {
            config.setUserData("notification_sync_status", Integer.toString(1));
            config.setUserData("notification_sync_timestamp", Long.toString(System.currentTimeMillis()));

            AppConfig appConfig = config.getAppConfig();
            String now = DateUtils.getCurrentTime();

            if (!intent.getBooleanExtra(SYNC_CORE_DATA_KEY, false)) {
                Conference.syncCurrentConference(config.getParentConferenceAppConfig(), now);
                ZMenuItem.sync(appConfig, now);
            }
            NotificationSetting.sync(config.getAppConfig("galvotor", conferenceId), now);
            User.sync(appConfig, now);
            Event.sync(appConfig, now);
            Exhibitor.sync(appConfig, now);
            Collateral.sync(appConfig, now);
            Post.sync(appConfig, now);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        try {
            config.setUserData("notification_sync_status", Integer.toString(2));
            config.setUserData("notification_sync_timestamp", Long.toString(System.currentTimeMillis()));
        } catch (Exception e) {
            // the account was removed while the sync ran
            Log.e(TAG, e.toString(), e);
        }
    }
}
