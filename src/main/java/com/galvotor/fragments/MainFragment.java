package com.galvotor.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.galvotor.asynctasks.AppInitTask;
import com.galvotor.util.BeaconUtils;
import com.galvotor.util.Log;

/**
 * Retained fragment that owns AppInitTask, so the task outlives activity recreation.
 */
public class MainFragment extends BaseFragment {
    private static final String TAG = "MainFragment";

    private AppInitTask.Callbacks callbacks;
    private AppInitTask task;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement Callbacks, or this cast throws.
        this.callbacks = (AppInitTask.Callbacks) activity;
        if (task != null) {
            // Points a task that is already running at the new activity.
            task.setCallbacks(callbacks);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    /**
     * Starts the app init task once; the retained fragment keeps it across re-attachments.
     */
    public void startTask() {
        if (task == null) {
            // Beacon scanning starts once the location permission is held: at launch, or when
            // BeaconBenefitsActivity has it granted and returns here through goRoot.
            if (getConfig().getAppInfo().isGimbalEnabled() && getBaseActivity().checkGimbalPermissions()) {
                BeaconUtils.startBeaconService(getBaseActivity());
            }
            task = new AppInitTask(getConfig(),
                                        getBaseActivity().checkGimbalPermissions(),
                                        callbacks);
            task.execute();
        } else {
            // A second call does not restart the task.
            Log.v(TAG, "Task is not null");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the departing activity. The task sees null callbacks until the
        // next attach.
        callbacks = null;
        if (task != null) {
            task.setCallbacks(callbacks);
        }
    }
}
