/*
 * Runs the login flow as a DataSyncTask by delegating the whole background job to a LoginHelper.
 */
package com.galvotor.asynctasks;

import com.galvotor.config.Config;
import com.galvotor.util.LoginHelper;

public class LoginDataSyncTask extends DataSyncTask {

    private static final String TAG = "LoginDataSyncTask";
    private LoginHelper loginHelper;

    public LoginDataSyncTask(Config config, LoginHelper loginHelper) {
        super(config);
        this.loginHelper = loginHelper;
    }

    @Override
    protected Result doInBackground(Void... params) {

        // The Result from performLogin is returned unchanged.
        return loginHelper.performLogin();
    }

}
