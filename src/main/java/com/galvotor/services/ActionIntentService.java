/*
 * Runs queued jobs that each sync one stored Action. A caller passes enqueueWork an intent with a
 * conference id and an action id. onHandleWork builds a Config for that conference and stops
 * quietly if either id is missing or there is no account. Otherwise it loads the action, attaches
 * the app config and calls sync. Any exception is logged and not rethrown.
 */
package com.galvotor.services;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;

import com.galvotor.config.Config;
import com.galvotor.db.models.Action;
import com.galvotor.util.Log;

public class ActionIntentService extends JobIntentService {

    /**
     * JobIntentService expects the same job id for every enqueue of this class, so all of this
     * service's work shares this one.
     */
    static final int JOB_ID = 1000;

    private static final String TAG = "ActionIntentService";
    public static final String ACTION_ID_KEY = "action_id";
    public static final String CONFERENCE_ID_KEY = "conference_id";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ActionIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@Nullable Intent intent) {
        Long conferenceId;
        Long actionId;
        Config config;
        Action action;
        try {
            Log.v(TAG, "Handling Action Intent for: " + intent.toString());
            conferenceId = intent.getLongExtra(CONFERENCE_ID_KEY,-1);

            // -1 is the default when the extra is absent, so a missing conference id ends the job
            // with no work done.
            if(conferenceId == -1) {
                return;
            }

            actionId = intent.getLongExtra(ACTION_ID_KEY,-1);
            if(actionId == -1) return;

            config = new Config(getApplicationContext(), conferenceId);
            // With no account for this conference, the action is not loaded or synced.
            if(config.getAccount() == null) return;

            // Any exception from the lookup or the sync is caught and logged below, so a failed
            // sync ends the job.
            action = Action.findById(config.getAppConfig().getDbHelper(), actionId);

            // The app config is attached before sync is called.
            action.setConfig(config.getAppConfig());
            action.sync();

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
