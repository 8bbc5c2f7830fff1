/*
 * Returns nothing and only logs a failure, so whoever starts it gets no outcome.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.api.utils.DateUtils;
import com.galvotor.config.Config;
import com.galvotor.db.models.Event;
import com.galvotor.util.Log;

/**
 * Refreshes my schedule from the server (Event.syncMySchedule, given the present time as the
 * server's latest change), which then updates its alarms and calendar.
 */
public class SyncMyScheduleTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "SyncMyScheduleTask";

    private final Config mConfig;

    public SyncMyScheduleTask(Config config) {
        mConfig = config;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Any exception, including one from reading the config, is logged and dropped.
            Event.syncMySchedule(mConfig.getAppConfig(), DateUtils.getCurrentTime());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }
}
