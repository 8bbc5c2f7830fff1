/*
 * Runs the exhibitor conference sync job for the parent conference app config on the background
 * thread. No Result is produced, and exceptions from the job are not caught here.
 */
package com.galvotor.asynctasks;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncExhibitorConferencesJob;

public class SyncExhibitorConferencesTask extends DataSyncTask {
    public SyncExhibitorConferencesTask(Config config) {
        super(config);
    }

    @Override
    protected Result doInBackground(Void... voids) {
        new SyncExhibitorConferencesJob(getConfig().getParentConferenceAppConfig()).run();

        return null;
    }
}
