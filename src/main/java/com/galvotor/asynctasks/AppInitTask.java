/*
 * Runs the app start-up sequence on a background thread and decides which screen to route to. It
 * first syncs app state and the user/conference setup, then stops early with a route for users who
 * must activate, set a password, log in again, or review beacon benefits. Otherwise it runs a list
 * of sync steps. On the first sync for a conference, each step writes a per-step "true" flag into
 * user data, so a rerun skips steps that already finished. Progress, cancellation and the final
 * Result reach the UI through the optional Callbacks.
 */
package com.galvotor.asynctasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvotor.api.GalvotorError;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.services.NotificationSyncService;
import com.galvotor.steps.AccountTagsStep;
import com.galvotor.steps.CheckAppStateStep;
import com.galvotor.steps.ConferenceLoginStep;
import com.galvotor.steps.DbDownloadStep;
import com.galvotor.steps.ResetDatabaseStep;
import com.galvotor.steps.SetupAppStateStep;
import com.galvotor.steps.SetupPeriodicSyncStep;
import com.galvotor.steps.SetupUserAndConferenceStep;
import com.galvotor.steps.SplashDelayStep;
import com.galvotor.steps.Step;
import com.galvotor.steps.SyncAdsStep;
import com.galvotor.steps.SyncCurrentUserStep;
import com.galvotor.steps.SyncDisabledActionTypesStep;
import com.galvotor.steps.SyncFlowsStep;
import com.galvotor.steps.SyncJanrainProvidersStep;
import com.galvotor.steps.SyncLaunchScreensStep;
import com.galvotor.steps.SyncLeaderboardStep;
import com.galvotor.steps.SyncMeetingSlotsStep;
import com.galvotor.steps.SyncMenuItemsStep;
import com.galvotor.steps.SyncMyExhibitorsStep;
import com.galvotor.steps.SyncSurveysStep;
import com.galvotor.steps.SyncThemeStep;
import com.galvotor.steps.SyncTranslationsStep;
import com.galvotor.steps.SyncUiSectionsStep;
import com.galvotor.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress values are percentages from 0 to 100, or -1 when no step list runs and only the splash
 * delay is shown.
 */
public class AppInitTask extends AsyncTask<Void, Integer, AppInitTask.Result> {

    public static final String TAG = "AppInitTask";
    /**
     * Per-conference first-sync states written through Config.setFirstSyncStatus. STARTED is set
     * before any step runs. FINISHED is set only after every step ran. Cancellation or an error
     * resets the state to NOT_YET_STARTED.
     */
    public static final int SYNC_NOT_YET_STARTED = 0;
    public static final int SYNC_STARTED = 1;
    public static final int SYNC_FINISHED = 2;

    private Config config;
    private Callbacks mCallbacks = null;
    /**
     * False sends the user to the beacon benefits route when the app has Gimbal enabled and a
     * permission check is still pending.
     */
    private boolean gimbalPermissions;

    public Callbacks getCallbacks() {
        return mCallbacks;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    public AppInitTask(Config config, boolean gimbalPermissions, Callbacks callbacks) {
        this.config = config;
        this.mCallbacks = callbacks;
        this.gimbalPermissions = gimbalPermissions;

    }

    @Override
    protected Result doInBackground(Void... params) {
        // A single Result is filled along the way. Its payload is a route string on success, and
        // an error body string or the caught Exception on failure.
        Result result = new Result();
        try {
            // pre-phase: sync app state
            List<Step> stepsSync = new ArrayList<>();
            // These three steps always run, in this order, with no skip flags.
            // SetupUserAndConferenceStep receives the Result too, so it may set a route before the
            // checks below.
            stepsSync.add(new CheckAppStateStep(config));
            stepsSync.add(new SetupAppStateStep(config));
            stepsSync.add(new SetupUserAndConferenceStep(config, result));

            for(Step step : stepsSync) {
                Log.v(TAG, step.getClass().getSimpleName());
                step.execute();
            }

            // Unactivated users and users who must set a password get a success Result pointing at
            // that screen, and every sync below is skipped. Activation is checked first when both
            // flags hold.
            if (config.getUser() != null && (config.isUserUnactivated() || config.isUserSettingPasswordState())) {
                String route = null;
                if (config.isUserUnactivated()) {
                    result.setSuccess(true);
                    route = "https://localhost/user/activate";
                } else {
                    result.setSuccess(true);
                    route = "https://localhost/user/set_password";
                }
                result.setResult(route);
                return result;
            } else if (config.getUser() != null && TextUtils.isEmpty(config.getToken())) {
                result.setSuccess(true);
                result.setResult("https://localhost/login");
                return result;
            } else if (config.isAnonymousUser() && TextUtils.isEmpty(config.getToken())) {
                config.setToken("anonymous");
            }

            Conference conference;
            // Uses the conference set in config, else the native app's conference. If neither
            // exists, the app state is marked invalid and the thrown exception ends up in the
            // catch below as a failed Result.
            if (config.getConference() != null) {
                conference = config.getConference();
            } else {
                conference = config.getNativeAppConference();
            }
            if (conference == null) {
                GlobalPrefs.setAppStateInvalid(config.getPrefsManager(), true);
                throw new Exception("Couldn't find conference. Please try again");
            } else if (config.getAppInfo().isGimbalEnabled()
                    && GlobalPrefs.isGimbalPermissionCheckRequired(config.getPrefsManager()) && !gimbalPermissions) {
                result.setSuccess(true);
                result.setResult("https://localhost/beacon_benefits");
                return result;
            } else if (!conference.isPublic() && config.canAddAccount()) {
                String route;
                List<Step> syncSteps = new ArrayList<>();
                syncSteps.add(new SyncFlowsStep(config));
                syncSteps.add(new SyncLaunchScreensStep(config));
                syncSteps.add(new SyncTranslationsStep(config));
                syncSteps.add(new SyncThemeStep(config));
                for (int i = 0; i < syncSteps.size(); i++) {
                    Step step = syncSteps.get(i);
                    // The key is the step's simple class name. Boolean.valueOf gives false for
                    // anything but "true" (ignoring case), so a missing or other value makes the
                    // step run.
                    String stepTag = config.getUserData(step.getClass().getSimpleName());
                    if (TextUtils.isEmpty(stepTag)
                            || !Boolean.valueOf(stepTag)) {
                        step.execute();
                        config.setUserData(step.getClass().getSimpleName(), "true");
                    }
                }
                route = "https://localhost/login";
                result.setSuccess(true);
                result.setResult(route);
            } else {

                String route;

                // The full step list runs only while the conference still needs its first sync.
                // Later launches take the splash branch below.
                if (config.isFirstSyncRequired(config.getConferenceId())) {

                    config.setFirstSyncStatus(config.getConferenceId(), SYNC_STARTED);
                    List<Step> steps = new ArrayList<>();

                    // Conference id 0 gets a shorter list without conference login, database
                    // download or conference-specific data.
                    if (config.getConferenceId() != 0) {

                        steps.add(new SyncLaunchScreensStep(config));
                        steps.add(new ResetDatabaseStep(config));
                        steps.add(new ConferenceLoginStep(config));
                        steps.add(new DbDownloadStep(config));
                        steps.add(new SyncMyExhibitorsStep(config));
                        steps.add(new SyncCurrentUserStep(config));
                        steps.add(new SyncMenuItemsStep(config));
                        steps.add(new SyncUiSectionsStep(config));
                        steps.add(new AccountTagsStep(config));
                        steps.add(new SyncAdsStep(config));
                        steps.add(new SyncTranslationsStep(config));
                        steps.add(new SyncThemeStep(config));
                        steps.add(new SyncDisabledActionTypesStep(config));
                        steps.add(new SyncJanrainProvidersStep(config));
                        steps.add(new SyncFlowsStep(config));
                        steps.add(new SyncLeaderboardStep(config));
                        steps.add(new SyncMeetingSlotsStep(config));
                        steps.add(new SyncSurveysStep(config));
                        steps.add(new SetupPeriodicSyncStep(config));
                    } else {
                        steps.add(new ResetDatabaseStep(config));
                        steps.add(new SyncMenuItemsStep(config));
                        steps.add(new SyncCurrentUserStep(config));
                        steps.add(new SyncTranslationsStep(config));
                        steps.add(new SyncThemeStep(config));
                        steps.add(new SyncFlowsStep(config));
                    }

                    for(int i = 0; i < steps.size(); i++) {
                        Step step = steps.get(i);
                        String stepTag = config.getUserData(step.getClass().getSimpleName());
                        if (TextUtils.isEmpty(stepTag)
                                || !Boolean.valueOf(stepTag)) {

                            Log.v(TAG, step.getClass().getSimpleName());
                            step.execute();
                            config.setUserData(step.getClass().getSimpleName(), "true");
                        }
                        // The cast applies before the multiplication. With 19 steps, 100.0/19 =
                        // 5.26 truncates to 5, so progress goes 5, 10, … 95. With 6 steps it goes
                        // 16, 32, … 96, so 100 is never published.
                        publishProgress((int) (100.0 / steps.size()) * (i + 1));
                        // Cancellation is checked only between steps, so the current step always
                        // finishes. Completed steps keep their "true" flags, so a later run
                        // resumes after them.
                        if (isCancelled()) {
                            config.setFirstSyncStatus(config.getConferenceId(), SYNC_NOT_YET_STARTED);
                            result.setSuccess(false);
                            return result;
                        }
                    }
                    config.setFirstSyncStatus(config.getConferenceId(), SYNC_FINISHED);

                } else {
                    // -1 tells the callbacks that no step progress will follow.
                    publishProgress(-1);
                    Step splash = new SplashDelayStep(config);
                    splash.execute();
                }

                // Notification sync is queued as background work for this conference id and runs
                // separately from this task.
                if (config.isNotificationSyncRequired()) {

                    Intent service = new Intent(config.getContext(), NotificationSyncService.class);
                    service.putExtra("conference_id", config.getConferenceId());
                    NotificationSyncService.enqueueWork(config.getContext(), service);
                }

                result.setSuccess(true);
                // A route already set, for example by SetupUserAndConferenceStep, is kept.
                // Otherwise an anonymous user with conference id 0 goes to login and everyone else
                // goes to the conference home.
                if (result.getResult() == null) {
                    if (config.getConferenceId() == 0 && config.isAnonymousUser()) {
                        route = "https://localhost/login";
                    } else {
                        route = "https://localhost/conference/home";
                    }
                    result.setResult(route);
                }
            }
        } catch (GalvotorError e) {
            // Resets the first-sync state so the next launch retries. The step flags already
            // written stay set.
            if (config.getConferenceId() != null)
                config.setFirstSyncStatus(config.getConferenceId(), SYNC_NOT_YET_STARTED);
            result.setSuccess(false);
            result.setResult(e.getErrorBody());
            Log.e(TAG, e.toString(), e);
        } catch (Exception e) {
            if (config.getConferenceId() != null)
                config.setFirstSyncStatus(config.getConferenceId(), SYNC_NOT_YET_STARTED);
            result.setSuccess(false);
            // The Exception object itself becomes the payload, unlike the GalvotorError branch,
            // which stores the error body string.
            result.setResult(e);
            Log.e(TAG, e.toString(), e);
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        // mCallbacks may be null or replaced through setCallbacks while the task runs, so each
        // hook checks it at the time of the call.
        if (mCallbacks != null) mCallbacks.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (mCallbacks != null) mCallbacks.onProgressUpdate(progress[0]);
    }

    @Override
    protected void onCancelled() {
        if (mCallbacks != null) mCallbacks.onCancelled();

    }

    @Override
    protected void onPostExecute(Result result) {
        if (mCallbacks != null) {
            mCallbacks.onPostExecute(result);
        }
    }

    /**
     * Success flag plus an untyped payload; callers must check its runtime type (route string,
     * error body or Exception).
     */
    public static class Result {

        private boolean mSuccess;
        private Object mResult;

        public Result() {}

        public Result(boolean success, Object result) {
            mSuccess = success;
            mResult = result;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public void setSuccess(boolean success) {
            this.mSuccess = success;
        }

        public Object getResult() {
            return mResult;
        }

        public void setResult(Object result) {
            this.mResult = result;
        }
    }

    /**
     * UI-thread hooks that mirror the AsyncTask lifecycle. onCancelled replaces onPostExecute once
     * the task is cancelled.
     */
    public interface Callbacks {

        public abstract void onCancelled();

        public abstract void onPreExecute();


        public abstract void onProgressUpdate(int progress);

        public abstract void onPostExecute(AppInitTask.Result result);

    }

}
