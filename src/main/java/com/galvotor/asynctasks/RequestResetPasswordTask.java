/*
 * Runs the reset request on a worker thread and reports success, failure with the server's error
 * text, or cancellation to the activity on the UI thread.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.activities.LoginHelpActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.config.Config;
import com.galvotor.util.Log;

/**
 * Asks the server to e-mail a password reset link, and reports to LoginHelpActivity.
 */
public class RequestResetPasswordTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "RequestResetPasswordTask";

    private final LoginHelpActivity mActivity;
    private final Config mConfig;
    private final String mEmail;
    /**
     * Set only on a GalvotorError; other exceptions leave it null, so onRequestFailure may get
     * null.
     */
    private String mError;

    public RequestResetPasswordTask(LoginHelpActivity activity, String email) {
        mActivity = activity;
        mConfig = activity.getConfig();
        mEmail = email;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Galvotor galvotor = Galvotor.getInstance(mConfig.getAppConfig().getApiConfig());
            // "EMAIL" as in OnboardingSetupAccountTask: the link goes to the address given.
            galvotor.getService().resetPassword(mEmail, "EMAIL");
            // The response is not read; returning without an exception counts as success.
            return true;
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            mError = e.getErrorBody();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            mActivity.onRequestSuccess();
        } else {
            mActivity.onRequestFailure(mError);
        }
    }

    @Override
    protected void onCancelled() {
        // Called instead of onPostExecute when the task was cancelled, so the activity gets
        // exactly one report.
        mActivity.onRequestCanceled();
    }
}
