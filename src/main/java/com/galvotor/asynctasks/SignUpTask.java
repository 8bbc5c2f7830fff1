/*
 * Signs up a new account in the background and packs the outcome into a Result for the
 * DataSyncTask caller. After an online check it posts the form body to the API, copies the token
 * read from the response onto the returned user, and starts a session with that user.
 */
package com.galvotor.asynctasks;

import android.util.Log;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.api.utils.ResponseUtils;
import com.galvotor.config.Config;
import com.galvotor.config.Session;
import com.galvotor.util.NetworkUtils;

import retrofit2.Response;

public class SignUpTask extends DataSyncTask {
    private static final String TAG = "SignUpTask";
    private UserForm userForm;

    public SignUpTask(Config config, UserForm userForm) {
        super(config);
        this.userForm = userForm;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        Result result = new Result();

        if (!NetworkUtils.isDeviceOnline(getConfig().getContext())) {
            result.setSuccess(false);
            result.setResult(getConfig().t(R.string.errors_no_internet));
            return result;
        }

        try {
            Response<UserDTO> response = Galvotor.getInstance(getConfig().getAppConfig().getApiConfig()).getService().signUp(userForm.getBody());
            UserDTO user = response.body();
            // The token comes from the response rather than its body, so it is copied onto the
            // user before the session is started with it.
            user.token = ResponseUtils.extractToken(response);

            Session.login(getConfig(), user);

            result.setSuccess(true);
            result.setResult(user);
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            result.setResult(e.getErrorBody());
        }
        catch(Exception e) {
            Log.e(TAG, e.toString(), e);
            result.setResult("An error has occurred");
        }

        return result;
    }
}
