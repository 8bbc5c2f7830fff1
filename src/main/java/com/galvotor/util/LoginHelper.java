/*
 * performLogin first checks the connection and makes sure the app state exists. It then looks up
 * the current conference anonymously to learn its subdomain and signs in against that conference's
 * host. The session is stored only if the user is authorised for the conference. Every outcome
 * comes back in one DataSyncTask.Result rather than as an exception.
 */
package com.galvotor.util;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.config.Config;
import com.galvotor.config.Session;
import com.galvotor.steps.SetupAppStateStep;

/**
 * Signs a user in to the current conference with e-mail and password, as the cached-credentials
 * start-up does (SetupUserAndConferenceStep). On failure the Result holds the text to show.
 */
public class LoginHelper {
    private static final String TAG = "LoginHelper";

    private final Config mConfig;
    private final String mEmail;
    private final String mPassword;

    public LoginHelper(Config config, String email, String password) {
        mConfig = config;
        mEmail = email;
        mPassword = password;
    }

    public DataSyncTask.Result performLogin() {
        DataSyncTask.Result result = new DataSyncTask.Result();

        // When offline, it stops before any network call and returns the no-internet text.
        if (!NetworkUtils.isDeviceOnline(mConfig.getContext())) {
            result.setResult(mConfig.t(R.string.errors_no_internet));
            return result;
        }

        try {
            // With no account yet (added from the system's account settings before the app was
            // opened) the app's state is set up first, as its start does: the anonymous account
            // and the app's own conference, which the sign-in then replaces.
            if (mConfig.canAddAnonymousAccount()) {
                new SetupAppStateStep(mConfig).execute();
            }
            ConferenceDTO conference = mConfig.anonymousRootGalvotorService()
                    .conference(String.valueOf(mConfig.getConferenceId())).body();

            // The sign-in goes to the conference's own host, made of its subdomain, a dot, and the
            // config's domain.
            Galvotor galvotor = mConfig.galvotorClientForHost(conference.subdomain + "." + mConfig.getDomain());
            LoginForm form = new LoginForm();
            form.setEmail(mEmail);
            form.setPassword(mPassword);
            UserDTO user = AuthUtils.login(galvotor, form);

            // A sign-in that succeeds but is not authorised for this conference is reported as not
            // authorised, and no session is stored.
            if (Session.isAuthorized(conference, user)) {
                Session.login(mConfig, conference, user);
                result.setSuccess(true);
            } else {
                result.setResult(mConfig.t(R.string.errors_account_not_authorized));
            }
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            result.setResult(e.getErrorBody());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            result.setResult(mConfig.t(R.string.errors_try_again));
        }

        return result;
    }
}
