/*
 * Asks the server to reset the password for an email with a given strategy, as the account-setup
 * step of onboarding. The outcome is reported in a DataSyncTask Result.
 */
package com.galvotor.asynctasks;

import android.util.Log;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.config.Config;
import com.galvotor.util.NetworkUtils;

public class OnboardingSetupAccountTask extends DataSyncTask {

    private static final String TAG = "OnboardingSetupAccountTask";

    private String email;
    private String strategy;

    public OnboardingSetupAccountTask(Config config, String email, String strategy) {
        super(config);
        this.email = email;
        this.strategy = strategy;
    }

    @Override
    protected Result doInBackground(Void... params) {

        Result result = new Result();
        // Offline devices get the translated no-internet text as a failure payload, and no request
        // is sent.
        if (!NetworkUtils.isDeviceOnline(getConfig().getContext())) {
            result.setSuccess(false);
            result.setResult(getConfig().t(R.string.errors_no_internet));
        } else {
            try {
                Galvotor galvotor = Galvotor.getInstance(getConfig().getAppConfig().getApiConfig());
                GalvotorService service = galvotor.getService();

                // The response is not read. Success means the call returned without throwing, and
                // the payload stays unset.
                service.resetPassword(email, strategy);

                result.setSuccess(true);
            } catch (GalvotorError e) {
                Log.e(TAG, e.toString(), e);
                // An error sets only the payload: the server's error body, or a generic message
                // for other exceptions.
                result.setResult(e.getErrorBody());
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                result.setResult("An error has occurred");
            }
        }

        return result;

    }

}
