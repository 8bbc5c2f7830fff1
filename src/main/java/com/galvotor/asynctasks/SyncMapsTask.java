/*
 * Syncs the map list and then the map tiles in the background. If the maps job throws, the tiles
 * job does not run, and any failure is only logged before null is returned.
 */
package com.galvotor.asynctasks;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncMapTilesJob;
import com.galvotor.db.jobs.SyncMapsJob;
import com.galvotor.util.Log;

public class SyncMapsTask extends DataSyncTask {
    private static final String TAG = "SyncMapsTask";

    public SyncMapsTask(Config config) {
        super(config);
    }

    @Override
    protected Result doInBackground(Void... voids) {
        try {
            new SyncMapsJob(getConfig().getAppConfig(), 1).execute();
            new SyncMapTilesJob(getConfig().getAppConfig(), true).execute();
        } catch(Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        return null;
    }
}
