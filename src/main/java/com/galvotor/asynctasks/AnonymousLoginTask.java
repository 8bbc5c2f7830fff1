/*
 * Switches the session to an anonymous user, then fetches translations and the theme, all on a
 * background thread. The result goes to a LoginCallbackHandler. Any exception in the three steps
 * stops the rest, and its message is reported as the failure.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;
import com.galvotor.config.Session;
import com.galvotor.db.jobs.SyncThemeJob;
import com.galvotor.db.jobs.SyncTranslationsJob;
import com.galvotor.interfaces.LoginCallbackHandler;
import com.galvotor.util.Log;

public class AnonymousLoginTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "AnonymousLoginTask";

    private String mError;
    private Config mConfig;
    private LoginCallbackHandler mHandler;

    public AnonymousLoginTask(Config config, LoginCallbackHandler handler) {
        mConfig = config;
        mHandler = handler;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = true;

        try {
            // Login must come first: the two sync jobs run afterwards, using the same app config.
            Session.login(mConfig, UserDTO.anonymousUser());
            syncTranslations();
            syncTheme();
        } catch (Exception e) {
            // The message may be null, and it is passed to onAuthenticationFailed unchanged.
            mError = e.getMessage();
            result = false;
            Log.e(TAG, e.toString(), e);
        }

        return result;
    }

    public void syncTranslations() throws Exception {
        // Runs synchronously inside doInBackground. A thrown exception propagates and marks the
        // whole login as failed.
        SyncTranslationsJob job = new SyncTranslationsJob(mConfig.getAppConfig());
        job.execute();
    }

    public void syncTheme() throws Exception {
        SyncThemeJob job = new SyncThemeJob(mConfig.getAppConfig());
        job.execute();
    }


    @Override
    protected void onPostExecute(Boolean isValid) {
        // Unboxes the Boolean; doInBackground only ever returns true or false, never null.
        if (isValid) {
            mHandler.onAuthentication();
        } else {
            mHandler.onAuthenticationFailed(mError);
        }
    }

    @Override
    protected void onCancelled() {
        mHandler.onAuthenticationCancelled();
    }

}
