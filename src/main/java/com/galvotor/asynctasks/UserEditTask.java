/*
 * Creates or updates the user account from a form in the background and reports the outcome to
 * UserEditActivity on the UI thread. doInBackground picks create or update by whether Config held
 * a user when the task was built, and it fills mError on failure. onPostExecute sends true to
 * onEditSuccessful and false to onEditFailed with that message.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.galvotor.activities.UserEditActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.config.Config;
import com.galvotor.config.Session;

import retrofit2.Response;

public class UserEditTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "UserEditTask";
    private UserEditActivity mActivity;
    private UserDTO mUser;
    private Config mConfig;
    private UserForm mForm;
    private String mError;

    public UserEditTask(UserEditActivity activity, UserForm form) {
        this.mActivity = activity;
        this.mConfig = mActivity.getConfig();
        this.mForm = form;
        // Captured at construction, so the create-or-update choice reflects Config as it was then,
        // not at execution time.
        this.mUser = mActivity.getConfig().getUser();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        mError = "";

        try {
            Galvotor galvotor = Galvotor.getInstance(mConfig.getAppConfig().getApiConfig());
            GalvotorService galvotorService = galvotor.getService();

            if(mUser == null) {
                // New user
                Response<UserDTO> res = galvotorService.createUser(mForm.getBody());
                UserDTO createdUser = res.body();

                Session.login(mConfig, createdUser);
            } else {
                // Existing user
                Response<UserDTO> res = galvotorService.updateUser(mUser.id, mForm.getBody());
                UserDTO updatedUser = res.body();

                // The token is read before setPassword and written back after it, so the session
                // keeps its current token whatever setPassword does to stored credentials.
                String token = mConfig.getToken();
                mConfig.setPassword(mForm.getPassword());
                mConfig.setToken(token);
                mConfig.setUser(updatedUser);
            }

            return true;
        } catch(GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            // Only client errors show the server's message to the user. Server-side errors and any
            // other exception get the same fixed message.
            if(e.isClientError()) {
                mError = e.getErrorBody();
            } else {
                mError = "Server unavailable. Please try later.";
            }
        } catch(Exception e) {
            Log.e(TAG, e.toString(), e);
            mError = "Server unavailable. Please try later.";
        }

        return false;
    }

    @Override
    protected void onCancelled() {
        mActivity.onEditCancelled();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if(success) {
            mActivity.onEditSuccessful();
        } else {
            mActivity.onEditFailed(mError);
        }
    }
}
