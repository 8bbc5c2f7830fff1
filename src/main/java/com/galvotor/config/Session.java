package com.galvotor.config;

import android.accounts.Account;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.galvotor.R;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.config.ApiConfigImpl;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.db.models.Conference;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.db.prefs.PrefsManager;
import com.galvotor.services.NotificationSyncService;
import com.galvotor.util.NetworkUtils;

/**
  * Handles logging in and logging out
  */
public class Session {

    private static final String TAG = "Session";

    private static final String SYNC_ACCOUNT = "sync@vendor.example";
    private static final String APPLE_ACCOUNT = "apple@vendor.example";

    /**
     * @param conference the conference to check for authorization
     * @return Whether the passed user has access to the passed conference
     */
    public static boolean isAuthorized(ConferenceDTO conference, UserDTO user) {
        boolean authorized;

        // Any one condition grants access. user.currentState and user.email are only dereferenced
        // when the earlier conditions are false, so a null state or email throws
        // NullPointerException only in that case.
        if (user.membership != null || conference.isParent ||
                user.currentState.equals("admin") ||
                user.email.equals(SYNC_ACCOUNT) ||
                user.email.equals(APPLE_ACCOUNT)) {
            authorized = true;
        } else {
            authorized = false;
        }

        return authorized;
    }

    /**
    * Logs in a user
    *
    * @param user the user logging in
    * @throws Exception if something goes wrong
    */
    public static void login(Config config, ConferenceDTO conference, UserDTO user)
                throws Exception {
        // A user with an empty password who is not already "unactivated" or "setting_password" is
        // forced to "unactivated". For example, "authorized" with no password becomes
        // "unactivated".
        if (!user.currentState.equals("unactivated") &&
            !user.currentState.equals("setting_password") && TextUtils.isEmpty(user.password)) {
          user.currentState = "unactivated";
        }
        UserDTO curUser = config.getUser();
        // Save the token to the user account
        if (!config.isAnonymousUser() && curUser.id == user.id) {
            // This is the same non-anonymous user by id, so the existing account is kept. Only a
            // non-empty token or password overwrites the stored one.
            ZAccountManager accountManager = new ZAccountManager(config.getContext());
            if (!TextUtils.isEmpty(user.token)) {
                accountManager.setToken(user.token);
            }
            if (!TextUtils.isEmpty(user.password)) {
                accountManager.setPassword(user.password);
            }
        } else {
            // A different user, or the anonymous one, replaces the current account, and passing
            // true removes even an anonymous account. The database must be set up before the
            // default conference row is written into it.
            logout(config, true);
            config.addAccount(user);
            config.setupDatabase();
            // create the galvotor-db with the default app
            String mrsSpring14Id = "com.galvotor.mrsspring14";
            ConferenceDTO mrsSpring14Conference = config.anonymousRootGalvotorService()
                                                        .conference(mrsSpring14Id).body();
            Conference.createOrUpdate(config.getDbHelper("galvotor"), mrsSpring14Conference,
                    Long.valueOf(mrsSpring14Conference.id));
            config.setNativeAppConferenceId(mrsSpring14Conference.id);
        }

        // The conference row is stored under the native app conference id. That id was set in the
        // else branch above, or kept from an earlier login.
        config.setUser(user);
        // Create the conference in the database so the database exists before setting up sync
        Conference.createOrUpdate(config.getDbHelper("galvotor"), conference,
                                  config.getNativeAppConferenceId());

        // Set the conference id
        config.setConferenceId(conference.id);
        // Sync is set up only after the conference row and conference id exist.
        config.setupSync();
        config.invalidateData();
    }

    /**
     * Returns false only for a null user, and every other failure is thrown. A user whose state is
     * not anonymous, authorized, unactivated or setting_password is rejected with the
     * not-authorized message.
     */
    public static boolean login(Config config, UserDTO user, String edittedAppId)throws Exception {
        String errorString;
        Context context = config.getContext();
        ConferenceDTO conference;

        if (user == null) {
            return false;
        }

        if (user.anonymous || user.isStateAuthorized() || user.isUnactivated() ||
            user.isStateSettingPassword()) {
            try {
                final ApiConfigImpl apiConfig = new ApiConfigImpl();
                apiConfig.setUserAgent(config.getUserAgent());
                apiConfig.setToken(config.getToken());
                apiConfig.setLogLevel(config.getLogLevel());
                apiConfig.setEndpoint("https://api.vendor.example");

                // Anonymous users and users still setting a password look up the conference
                // without passing the user.
                if (user.anonymous || user.isStateSettingPassword()) {
                    conference =
                            Conference.getConferenceFromAppIdWithError(edittedAppId, null, apiConfig);
                } else {
                    conference = Conference.getConferenceFromAppIdWithError(edittedAppId, user,
                                                                            apiConfig);
                }
            } catch (GalvotorError e) {
                // When the device is offline, the no-internet message replaces the server's error
                // body.
                if (NetworkUtils.isDeviceOnline(context)) {
                    errorString = e.getErrorBody();
                } else {
                    errorString = context.getString(R.string.errors_no_internet);
                }

                throw new Exception(errorString);
            } catch (Exception e) {
                if (NetworkUtils.isDeviceOnline(context)) {
                    errorString = e.toString();
                } else {
                    errorString = context.getString(R.string.errors_no_internet);
                }

                throw new Exception(errorString);
            }
        } else {
            throw new Exception(context.getString(R.string.errors_account_not_authorized));
        }

        // This point is reached only after the conference lookup succeeded. The account, app
        // version and database come before setUser and the conference row.
        PrefsManager pm = config.getPrefsManager();
        // Add an account
        config.addAccount(user);

        GlobalPrefs.setAppVersion(pm, config.getAppInfo().getVersionCode());

        // setup the database so the sync service works
        config.setupDatabase();

        // clear the auth info from the cache
        GlobalPrefs.clearAuthInfoFromCache(pm);

        // For anonymous users, setUser is skipped and the stored referrer and app link URL are
        // left as they are.
        if (!user.anonymous) {
            GlobalPrefs.setReferrer(pm, null);
            GlobalPrefs.setAppLinkUrl(pm, null);
            config.setUser(user);
        }

        // Create the conference in the database so the database exists before setting up sync
        if (conference != null) {
            // If the lookup returned null, the ids and the conference row stay as before, and sync
            // is set up with the previous ids.
            config.setNativeAppConferenceId(conference.id);
            config.setConferenceId(conference.id);

            Conference.createOrUpdate(config.getDbHelper("galvotor"), conference,
                    conference.id);
        }

        config.setupSync();

        // Turn off the app state invalid flag once the app has been authorized successfully
        GlobalPrefs.setAppStateInvalid(pm, false);

        // The sync user doesn't need the Gimbal permission check
        if (user.email.equals(Session.SYNC_ACCOUNT)) {
            GlobalPrefs.setGimbalPermissionCheckRequired(pm, false);
        }

        config.invalidateData();
        return true;
    }

    public static boolean login(Config config, UserDTO user) throws Exception {
        // The default app id here matches the one the other login writes into the galvotor
        // database.
        return login(config, user, "com.galvotor.mrsspring14");
    }

    /**
     * Logs out the current user.
     */
    public static boolean logout(Config config, boolean removeAnonymousUser) {
        // Returns true when there is no account, or when an anonymous account is kept. Otherwise
        // it returns the result of removeAccount.
        Account account = config.getAccount();
        boolean loggedOut = true;

        // Can't log out if there is no account.
        if (account != null) {
            // The notification service is stopped and pending sync is cancelled before the account
            // is removed.
            JobScheduler jobScheduler = (JobScheduler) config.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(NotificationSyncService.JOB_ID);
            ContentResolver.cancelSync(config.getAccount(), null);

            // Only remove the account if it is not an anonymous user or
            // removeAnonymousUser is set
            if (!config.isAnonymousUser() || removeAnonymousUser) {
                loggedOut = config.removeAccount();
            }
        }

        return loggedOut;
    }
}
