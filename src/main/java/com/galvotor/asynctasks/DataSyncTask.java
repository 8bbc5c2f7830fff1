/*
 * Wraps AsyncTask so each lifecycle step is forwarded on the UI thread to a Callbacks that can be
 * replaced while the task runs; subclasses only implement doInBackground. A screen can clear the
 * callbacks when it goes away and set new ones when it returns, so the outcome still reaches it,
 * while steps that happen with none set are dropped.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.config.Config;

/**
 * A background task whose outcome is a Result, handed to the Callbacks set on it (the retained
 * fragment or list screen that started it). Tasks that only run sync jobs return no Result; their
 * callbacks then get a successful one with no payload.
 */
public abstract class DataSyncTask extends AsyncTask<Void, Void, DataSyncTask.Result> {

    private final Config mConfig;
    /**
     * Not final: read at each step, so the callbacks current at that moment are the ones told.
     */
    private Callbacks mCallbacks;

    public DataSyncTask(Config config) {
        mConfig = config;
    }

    public Config getConfig() {
        return mConfig;
    }

    public Callbacks getCallbacks() {
        return mCallbacks;
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected abstract Result doInBackground(Void... params);

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts, so callbacks set after execute miss
        // this step.
        if (mCallbacks != null) mCallbacks.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        // After cancel, onPostExecute is not called, so this is the only step callbacks get for a
        // cancelled task.
        if (mCallbacks != null) mCallbacks.onCancelled();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mCallbacks != null) {
            // A null result becomes a success with no payload, so callbacks never receive null.
            mCallbacks.onPostExecute(result != null ? result : new Result(true, null));
        }
    }

    /**
     * Whether the task succeeded, and its payload: what it produced, or the error text.
     */
    public static class Result extends AppInitTask.Result {

        public Result() {}

        public Result(boolean success, Object result) {
            super(success, result);
        }
    }

    public interface Callbacks {
        void onPreExecute();

        void onCancelled();

        void onPostExecute(Result result);
    }
}
