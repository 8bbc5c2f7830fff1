/*
 * A DataSyncTask whose Result tells its callbacks whether Event.sync finished, with the exception
 * text as payload when it did not.
 */
package com.galvotor.asynctasks;

import com.galvotor.api.utils.DateUtils;
import com.galvotor.config.Config;
import com.galvotor.db.models.Event;
import com.galvotor.util.Log;

/**
 * Refreshes the sessions: Event.sync given the present time as the server's latest change, so
 * every page changed since the last sync is fetched and my schedule's observer is told.
 */
public class SyncEventsTask extends DataSyncTask {
    private static final String TAG = "SyncEventsTask";

    public SyncEventsTask(Config config) {
        super(config);
    }

    @Override
    protected Result doInBackground(Void... params) {
        // Success is set only after sync returns; on failure the exception text becomes the
        // payload for the callbacks.
        Result result = new Result();
        try {
            // The current time in API format is passed as the latest server change.
            Event.sync(getConfig().getAppConfig(), DateUtils.getCurrentTime());
            result.setSuccess(true);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            result.setResult(e.toString());
        }
        return result;
    }
}
