/*
 * Sends a new password and its confirmation to the server on a background thread. On success it
 * stores the password, the token and the returned user in Config. A DataSyncTask Result carries
 * success, or the error text.
 */
package com.galvotor.asynctasks;

import android.util.Log;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;
import com.galvotor.util.NetworkUtils;

public class SetPasswordTask extends DataSyncTask {

    private static final String TAG = "SetPasswordTask";

    private String newPassword;
    private String confirmPassword;

    public SetPasswordTask(Config config, String newPassword, String confirmPassword) {
        super(config);
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

    @Override
    protected Result doInBackground(Void... params) {

        Result result = new Result();
        // No request is sent while offline; the translated no-internet text is the failure
        // payload.
        if (!NetworkUtils.isDeviceOnline(getConfig().getContext())) {
            result.setSuccess(false);
            result.setResult(getConfig().t(R.string.errors_no_internet));
        } else {
            try {
                Galvotor galvotor = Galvotor.getInstance(getConfig().getAppConfig().getApiConfig());
                GalvotorService service = galvotor.getService();

                // Both values go to the server as given, with no local comparison, so any mismatch
                // check is left to the server.
                UserDTO user = service.setPassword(newPassword, confirmPassword).body();

                // The token is read before setPassword and written back right after, so the stored
                // token afterwards is the one held before the password change.
                String token = getConfig().getToken();

                getConfig().setPassword(newPassword);
                getConfig().setToken(token);
                // The returned user replaces the stored one. That happens only after the server
                // call succeeds, so a failure leaves the stored password, token and user
                // unchanged.
                getConfig().setUser(user);

                result.setSuccess(true);

            } catch (GalvotorError e) {
                Log.e(TAG, e.toString(), e);
                result.setResult(e.getErrorBody());
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                result.setResult("An error has occurred");
            }
        }

        return result;

    }

}
