/*
 * Runs the password change on a worker thread and reports on the UI thread. doInBackground calls
 * the service and stores the returned user in config, then onPostExecute or onCancelled calls back
 * the activity. The activity is held until the task ends, so it must still accept these calls.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.activities.ChangePasswordActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;
import com.galvotor.util.Log;

/**
 * Sets the signed-in user's new password on the server and reports to ChangePasswordActivity,
 * which then stores the password itself.
 */
public class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "ChangePasswordTask";

    private final ChangePasswordActivity mActivity;
    private final Config mConfig;
    private final String mNewPassword;
    private final String mConfirmPassword;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes that hand-over between
     * threads visible.
     */
    private String mError;

    public ChangePasswordTask(ChangePasswordActivity activity, String newPassword, String confirmPassword) {
        mActivity = activity;
        mConfig = activity.getConfig();
        mNewPassword = newPassword;
        mConfirmPassword = confirmPassword;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Galvotor galvotor = Galvotor.getInstance(mConfig.getAppConfig().getApiConfig());
            UserDTO user = galvotor.getService().setPassword(mNewPassword, mConfirmPassword).body();
            // The returned user replaces the one held in config before success is reported.
            mConfig.setUser(user);
            return true;
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            // Only an API error leaves server error text; any other failure passes null to
            // onUpdateFailed.
            mError = e.getErrorBody();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Unboxing is not null-safe, but doInBackground only returns true or false.
        if (success) {
            mActivity.onUpdateSuccessed(true);
        } else {
            mActivity.onUpdateFailed(mError);
        }
    }

    @Override
    protected void onCancelled() {
        // After cancel, onPostExecute is not called, so this is the activity's only report.
        mActivity.onUpdateCancelled();
    }
}
