/*
 * Looks up onboarding details for an email address on a background thread. It returns them, or an
 * error message, in a DataSyncTask Result.
 */
package com.galvotor.asynctasks;

import android.util.Log;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.OnboardingUserDTO;
import com.galvotor.config.Config;
import com.galvotor.util.NetworkUtils;

public class OnboardingLookupTask extends DataSyncTask {

    private static final String TAG = "OnboardingLookupTask";

    private String email;

    public OnboardingLookupTask(Config config, String email) {
        super(config);
        this.email = email;
    }

    @Override
    protected Result doInBackground(Void... params) {

        Result result = new Result();
        // When the device is offline, no request is made and the translated no-internet text
        // becomes the failure payload.
        if (!NetworkUtils.isDeviceOnline(getConfig().getContext())) {
            result.setSuccess(false);
            result.setResult(getConfig().t(R.string.errors_no_internet));
        } else {
            try {
                Galvotor galvotor = Galvotor.getInstance(getConfig().getAppConfig().getApiConfig());
                GalvotorService service = galvotor.getService();

                // The response body is passed on as is, so the payload is an OnboardingUserDTO,
                // possibly null.
                OnboardingUserDTO onboardingUser = service.lookupByEmail(email).body();

                result.setSuccess(true);
                result.setResult(onboardingUser);
            } catch (GalvotorError e) {
                Log.e(TAG, e.toString(), e);
                // On errors only the payload is set: the server error body, or a generic message
                // for any other exception.
                result.setResult(e.getErrorBody());
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                result.setResult("An error has occurred");
            }
        }

        return result;

    }

}
