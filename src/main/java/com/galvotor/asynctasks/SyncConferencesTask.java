/*
 * Runs the conference sync job for the parent conference app config on the background thread,
 * passing 1 as its second argument, and returns no Result.
 */
package com.galvotor.asynctasks;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncConferencesJob;

public class SyncConferencesTask extends DataSyncTask {
    public SyncConferencesTask(Config config) {
        super(config);
    }

    @Override
    protected Result doInBackground(Void... voids) {
        new SyncConferencesJob(getConfig().getParentConferenceAppConfig(), 1).run();

        return null;
    }
}
