/*
 * Ends the current session on a background thread and tells a LogoutCallbackHandler whether it
 * worked. The handler also supplies the Config that Session.logout uses. The flag chooses whether
 * the anonymous user is removed as well.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.config.Config;
import com.galvotor.config.Session;
import com.galvotor.interfaces.LogoutCallbackHandler;

public class LogoutTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "LogoutTask";

    private LogoutCallbackHandler mHandler;
    private boolean mRemoveAnonymousUser;
    private Config mConfig;

    public LogoutTask(LogoutCallbackHandler handler, boolean removeAnonymousUser) {
        mHandler = handler;
        // The handler is dereferenced here, so it must not be null even though later methods check
        // it.
        mConfig = mHandler.getConfig();
        mRemoveAnonymousUser = removeAnonymousUser;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean result = false;
        if (mHandler != null) {
            try {

                // Any exception from Session.logout counts as a failed logout; it is neither
                // logged nor rethrown.
                result = Session.logout(mConfig, mRemoveAnonymousUser);
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mHandler != null) {
            // The result is false when the handler is null or an exception occurred, so only a
            // real true from Session.logout reports success.
            if (result) {
                mHandler.onLogoutSuccess();
            } else {
                mHandler.onLogoutFailure();
            }
        }
    }

    @Override
    protected void onCancelled() {
    	
    }
}
