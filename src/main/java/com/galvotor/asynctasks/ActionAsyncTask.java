/*
 * Holds the action and config until doInBackground gives the action the app config and runs its
 * sync, logging any failure.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.config.Config;
import com.galvotor.db.models.Action;
import com.galvotor.util.Log;

/**
 * Sends one user action (e.g. a message archive) to the server off the UI thread, as
 * ActionIntentService does for queued ones. A failure leaves the action pending for a later sync.
 */
public class ActionAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "ActionAsyncTask";

    private final Action mAction;
    private final Config mConfig;

    public ActionAsyncTask(Action action, Config config) {
        mAction = action;
        mConfig = config;
    }

    /**
     * Runs on the thread pool, so it does not wait behind other tasks on the serial executor.
     */
    public void zExecute() {
        // Unlike execute, which on newer Android queues every task on one serial executor, this
        // lets several actions run at once.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            mAction.setConfig(mConfig.getAppConfig());
            // The config is set just before sync, and any exception from either step is only
            // logged, so callers get no outcome.
            mAction.sync();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }
}
