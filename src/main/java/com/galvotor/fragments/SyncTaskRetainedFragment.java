/*
 * startTask stores the task, wires its callbacks, calls onTaskStarted and executes the task.
 * Either callback ends in finishTask, which clears mTask, calls onTaskFinished, stores the result
 * and tries to deliver it. Delivery is tried again each time a target is set, and a result is
 * handed over at most once. Subclasses add behaviour only through the two hooks.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvotor.asynctasks.DataSyncTask;

/**
 * A fragment with no view, kept across activity recreation, that runs one DataSyncTask at a time
 * and hands its result to its target fragment. A result that arrives while no target is attached
 * is kept until one is.
 */
public class SyncTaskRetainedFragment extends Fragment {
    public interface ResultHandler {
        void handleResult(DataSyncTask.Result result);
    }

    private DataSyncTask mTask;
    /**
     * Holds at most one undelivered result; a newer result replaces an older one.
     */
    private DataSyncTask.Result mPendingResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields and the running task's callbacks through activity recreation.
        setRetainInstance(true);
    }

    public boolean isRunning() {
        return mTask != null;
    }

    /**
     * Starts the task unless one is already running.
     */
    public void startTask(DataSyncTask task) {
        // A second task offered while one runs is dropped without being executed.
        if (mTask != null) {
            return;
        }
        mTask = task;
        task.setCallbacks(new DataSyncTask.Callbacks() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(DataSyncTask.Result result) {
                // A null result becomes an empty Result, so handlers never receive null.
                finishTask(result != null ? result : new DataSyncTask.Result());
            }

            @Override
            public void onCancelled() {
                finishTask(new DataSyncTask.Result());
            }
        });
        // Called before execute, so the start hook runs before any work begins.
        onTaskStarted();
        task.execute();
    }

    private void finishTask(DataSyncTask.Result result) {
        // Cleared first, so a handler can start a new task from handleResult.
        mTask = null;
        onTaskFinished();
        mPendingResult = result;
        deliverResult();
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment, requestCode);
        deliverResult();
    }

    private void deliverResult() {
        Fragment target = getTargetFragment();
        // The target must implement ResultHandler and be added; otherwise the result waits in
        // mPendingResult.
        if (mPendingResult != null && target instanceof ResultHandler && target.isAdded()) {
            DataSyncTask.Result result = mPendingResult;
            // Cleared before the call, so a setTargetFragment made inside the handler can't
            // deliver the same result twice.
            mPendingResult = null;
            ((ResultHandler) target).handleResult(result);
        }
    }

    protected void onTaskStarted() {
    }

    protected void onTaskFinished() {
    }
}
