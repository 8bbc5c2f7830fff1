/*
 * Refreshes the app's core data on a background thread by running a fixed sequence of sync jobs,
 * then may queue a notification sync through NotificationSyncService. The jobs run one after
 * another in the order written. The first one that throws ends the sequence, so the remaining jobs
 * and the notification step are skipped and the exception is only logged. The task always returns
 * null, so callers get no Result.
 */
package com.galvotor.asynctasks;

import android.content.Intent;
import android.text.TextUtils;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncCreativesJob;
import com.galvotor.db.jobs.SyncCurrentConferenceJob;
import com.galvotor.db.jobs.SyncDisabledActionTypesJob;
import com.galvotor.db.jobs.SyncMenuItemsJob;
import com.galvotor.db.jobs.SyncMessagesJob;
import com.galvotor.db.jobs.SyncThemeJob;
import com.galvotor.db.jobs.SyncTranslationsJob;
import com.galvotor.db.jobs.SyncUiSectionsJob;
import com.galvotor.services.NotificationSyncService;
import com.galvotor.util.Log;

public class SyncCoreDataTask extends DataSyncTask {
    private static final String TAG = "SyncCoreDataTask";

    public SyncCoreDataTask(Config config) {
        super(config);
    }

    @Override
    protected Result doInBackground(Void... voids) {
        try {
            new SyncCurrentConferenceJob(getConfig().getParentConferenceAppConfig()).execute();
            new SyncMenuItemsJob(getConfig().getAppConfig()).execute();
            new SyncThemeJob(getConfig().getAppConfig()).execute();
            new SyncTranslationsJob(getConfig().getAppConfig()).execute();
            new SyncDisabledActionTypesJob(getConfig().getAppConfig()).execute();

            if(!getConfig().isAnonymousUser()) {
                // Messages are synced only for signed-in users. Both this job and the creatives
                // job start from a fixed early timestamp with 1 as their second argument.
                new SyncMessagesJob(getConfig().getAppConfig(), 1, "2002-01-01T00:00:00.000000Z").execute();
            }

            new SyncCreativesJob(getConfig().getAppConfig(), 1, "2002-01-01T00:00:00.000000Z").execute();
            new SyncUiSectionsJob(getConfig().getAppConfig()).execute();

            // With no stored status, no notification sync is queued at all. A value that is not an
            // integer makes parseInt throw, which lands in the catch below.
            String syncStatus = getConfig().getUserData("notification_sync_status");
            if (! TextUtils.isEmpty(syncStatus)) {
                int status = Integer.parseInt(syncStatus);

                // 1 means a notification sync is in progress
                if (status != 1) {
                    Intent syncService = new Intent(getConfig().getContext(),
                            NotificationSyncService.class);
                    syncService.putExtra("conference_id", getConfig().getConferenceId());
                    syncService.putExtra(NotificationSyncService.SYNC_CORE_DATA_KEY, true);
                    NotificationSyncService.enqueueWork(getConfig().getContext(), syncService);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        return null;
    }
}
