/*
 * Holds only the config and gets the calendar helper from it when run, so the sync setting is read
 * at that moment rather than at construction; the task returns nothing to its caller.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.config.Config;
import com.galvotor.util.AndroidCalendarHelper;

/**
 * Applies the calendar sync setting off the UI thread: with sync on, my schedule is written to
 * the device calendar anew; with it off, the conference calendar is cleared.
 */
public class SyncCalendarTask extends AsyncTask<Void, Void, Void> {
    private final Config mConfig;

    public SyncCalendarTask(Config config) {
        mConfig = config;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AndroidCalendarHelper helper = mConfig.getCalendarHelper();
        if (helper.isSyncable()) {
            helper.syncEvents();
        } else {
            helper.clearCalendar();
        }
        return null;
    }
}
