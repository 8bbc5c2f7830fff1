/*
 * Each handler returns true on success and logs and swallows its own errors, so a failed source
 * falls through to the next. A jwt in the link or parameters logs the user in on the conference's
 * host; without one, the conference is only stored and selected, with no login.
 */
package com.galvotor.steps;

import android.net.Uri;
import android.text.TextUtils;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.asynctasks.AppInitTask;
import com.galvotor.config.Config;
import com.galvotor.config.Session;
import com.galvotor.db.models.Conference;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Sets up the user and conference from an app link URL, branch parameters
 * or cached credentials, in that order.
 */
public class SetupUserAndConferenceStep extends Step {
    private final static String TAG = "SetupUserAndConferenceStep";

    private Config config;
    /**
     * Receives the app link URI string when that path succeeds; the other paths leave it
     * untouched.
     */
    private AppInitTask.Result result;

    public SetupUserAndConferenceStep(Config config, AppInitTask.Result result) {
        this.config = config;
        this.result = result;
    }

    /**
     * Parses the stored URL, builds a client for its host and fetches that host's conference
     * before looking for a jwt.
     */
    public boolean handleAppLinkUrl() {
        boolean success = false;
        try {
            String appLinkUrl = GlobalPrefs.getAppLinkUrl(config.getPrefsManager());
            if (!TextUtils.isEmpty(appLinkUrl)) {
                Uri uri = Uri.parse(appLinkUrl);

                Galvotor galvotor = config.galvotorClientForHost(uri.getHost());
                ConferenceDTO conf = galvotor.getService().conference().body();

                String jwt = uri.getQueryParameter("jwt");
                if (!TextUtils.isEmpty(jwt)) {
                    LoginForm form = new LoginForm();
                    form.setJwt(uri.getQueryParameter("jwt"));
                    UserDTO user = AuthUtils.login(galvotor, form);
                    // If the session rejects this user for the conference, success stays false and
                    // execute falls back to the branch parameters.
                    if (Session.isAuthorized(conf, user)) {
                        Session.login(config, conf, user);
                        result.setResult(uri.toString());
                        success = true;
                    }
                } else {
                    // Without a jwt, the conference is saved with the native-app conference id
                    // passed in and made current, with no login.
                    Conference.createOrUpdate(
                            config.getDbHelper("galvotor"),
                            conf,
                            config.getNativeAppConferenceId());
                    config.setConferenceId(conf.id);
                    result.setResult(uri.toString());
                    success = true;
                }

            }

        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);

        }

        return success;
    }

    /**
     * Reads a JSON string from prefs. conference_id is required, since getString throws on a
     * missing key and that is caught and logged, while jwt is optional. For
     * {"conference_id":"42"}, conference 42 is fetched from the anonymous root service and a
     * client is built for its subdomain on the fixed domain.
     */
    public boolean handleBranchParameters() {
        boolean success = false;

        try {
            String branchParams = GlobalPrefs.getBranchParams(config.getPrefsManager());
            if (!TextUtils.isEmpty(branchParams)) {
                JSONObject branchJson = new JSONObject(branchParams);

                String conferenceId = branchJson.getString("conference_id");
                // An anonymous conference link carries no jwt.
                String jwt = branchJson.optString("jwt");

                if (!TextUtils.isEmpty(conferenceId)) {
                    ConferenceDTO conference = config.anonymousRootGalvotorService().conference(conferenceId).body();

                    Galvotor galvotor = config.galvotorClientForHost(conference.subdomain + ".eventhost.example");

                    if (!TextUtils.isEmpty(jwt)) {
                        LoginForm form = new LoginForm();
                        form.setJwt(jwt);
                        UserDTO user = AuthUtils.login(galvotor, form);
                        if (Session.isAuthorized(conference, user)) {
                            Session.login(config, conference, user);
                            success = true;
                        }
                    } else {
                        Conference.createOrUpdate(
                                config.getDbHelper("galvotor"),
                                conference,
                                config.getNativeAppConferenceId());
                        config.setConferenceId(conference.id);
                        success = true;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString(), e);

        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);

        }

        return success;
    }

    /**
     * Uses the email, password and conference id cached by CheckAppStateStep, where an id of -1
     * means none was cached. The conference is fetched anonymously by id, then the credentials are
     * sent to its subdomain's host.
     */
    public boolean handleCachedCredentials() {
        boolean success = false;
        try {
            String email = GlobalPrefs.getCachedEmail(config.getPrefsManager());
            String password = GlobalPrefs.getCachedPassword(config.getPrefsManager());
            Long conferenceId = GlobalPrefs.getCachedConferenceId(config.getPrefsManager());

            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && conferenceId != -1) {
                ConferenceDTO conference = config.anonymousRootGalvotorService()
                        .conference(String.valueOf(conferenceId)).body();

                Galvotor galvotor = config.galvotorClientForHost(conference.subdomain + ".eventhost.example");
                LoginForm form = new LoginForm();
                form.setEmail(email);
                form.setPassword(password);
                UserDTO user = AuthUtils.login(galvotor, form);

                if (Session.isAuthorized(conference, user)) {
                    Session.login(config, conference, user);
                    success = true;
                }
            }
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);

        }

        return success;
    }

    @Override
    public void execute() throws Exception {
        if (!handleAppLinkUrl()) {
            if (!handleBranchParameters()) {
                handleCachedCredentials();
            }
        }

        // These are cleared on every path, so a stored link, parameter set or cached password is
        // used for at most one startup.
        GlobalPrefs.setAppLinkUrl(config.getPrefsManager(), null);
        GlobalPrefs.setBranchParams(config.getPrefsManager(), null);
        GlobalPrefs.clearAuthInfoFromCache(config.getPrefsManager());
    }
}
