/*
 * Keeps app-wide settings in one set named GLOBAL, independent of the current conference: the
 * installed app version, an invalid-state flag, the beacon permission prompt flag, a cached
 * sign-in and deep link data. Each method opens the set through the manager and reads or writes
 * one key. A getter returns its default for a key that was never written.
 */
package com.galvotor.db.prefs;

/**
 * Settings that hold across conferences and sign-ins.
 */
public class GlobalPrefs {
    /**
     * The name is fixed, so unlike ConferencePrefs these values stay the same when the current
     * conference changes.
     */
    private static final String PREFS_NAME = "GLOBAL";

    private static final String APP_VERSION = "app_version";
    private static final String APP_STATE_INVALID = "app_state_invalid";
    private static final String GIMBAL_PERMISSION_CHECK_REQUIRED = "gimbal_permission_check_required";
    private static final String CACHED_EMAIL = "cached_email";
    private static final String CACHED_PASSWORD = "cached_password";
    private static final String CACHED_TOKEN = "cached_token";
    private static final String CACHED_CONFERENCE_ID = "cached_conference_id";
    private static final String APP_LINK_URL = "app_link_url";
    private static final String BRANCH_PARAMS = "branch_params";
    private static final String REFERRER = "referrer";

    private static Prefs prefs(PrefsManager pm) {
        return pm.getPrefs(PREFS_NAME);
    }

    /**
     * The version code of the app that last set up the account; 0 before any.
     */
    public static int getAppVersion(PrefsManager pm) {
        return prefs(pm).getInt(APP_VERSION, 0);
    }

    public static void setAppVersion(PrefsManager pm, int appVersion) {
        prefs(pm).putInt(APP_VERSION, appVersion);
    }

    public static boolean isAppStateInvalid(PrefsManager pm) {
        // False until setAppStateInvalid(pm, true) has stored true.
        return prefs(pm).getBoolean(APP_STATE_INVALID, false);
    }

    public static void setAppStateInvalid(PrefsManager pm, boolean invalid) {
        prefs(pm).putBoolean(APP_STATE_INVALID, invalid);
    }

    /**
     * True until the user has answered the beacon benefits screen (a new install asks once; the
     * sync user is spared it in Session.login), and again after an upgrade (CheckAppStateStep).
     */
    public static boolean isGimbalPermissionCheckRequired(PrefsManager pm) {
        return prefs(pm).getBoolean(GIMBAL_PERMISSION_CHECK_REQUIRED, true);
    }

    public static void setGimbalPermissionCheckRequired(PrefsManager pm, boolean required) {
        prefs(pm).putBoolean(GIMBAL_PERMISSION_CHECK_REQUIRED, required);
    }

    /**
     * Keeps the sign-in across an app upgrade, until clearAuthInfoFromCache.
     */
    public static void cacheAuthInfo(PrefsManager pm, String email, String password, String token,
                                     long conferenceId) {
        // The set is fetched once, and the email, password, token and conference id are all
        // written into it together.
        Prefs prefs = prefs(pm);
        prefs.putString(CACHED_EMAIL, email);
        prefs.putString(CACHED_PASSWORD, password);
        prefs.putString(CACHED_TOKEN, token);
        prefs.putLong(CACHED_CONFERENCE_ID, conferenceId);
    }

    public static void clearAuthInfoFromCache(PrefsManager pm) {
        Prefs prefs = prefs(pm);
        // Per Prefs.putString, null strings remove the keys, so getCachedEmail and
        // getCachedPassword fall back to null. The conference id is set to -1, the same value
        // getCachedConferenceId reports when nothing was ever cached.
        prefs.putString(CACHED_EMAIL, null);
        prefs.putString(CACHED_PASSWORD, null);
        prefs.putString(CACHED_TOKEN, null);
        prefs.putLong(CACHED_CONFERENCE_ID, -1L);
    }

    public static String getCachedEmail(PrefsManager pm) {
        return prefs(pm).getString(CACHED_EMAIL, null);
    }

    public static String getCachedPassword(PrefsManager pm) {
        return prefs(pm).getString(CACHED_PASSWORD, null);
    }

    /**
     * -1 when none is cached.
     */
    public static Long getCachedConferenceId(PrefsManager pm) {
        // The primitive long from getLong is boxed into the Long return value, so the result is
        // never null.
        return prefs(pm).getLong(CACHED_CONFERENCE_ID, -1L);
    }

    public static String getAppLinkUrl(PrefsManager pm) {
        // Null when no link URL has been stored.
        return prefs(pm).getString(APP_LINK_URL, null);
    }

    public static void setAppLinkUrl(PrefsManager pm, String url) {
        prefs(pm).putString(APP_LINK_URL, url);
    }

    public static String getBranchParams(PrefsManager pm) {
        // The parameters are held as a single string, and the getter returns null when none is
        // stored.
        return prefs(pm).getString(BRANCH_PARAMS, null);
    }

    public static void setBranchParams(PrefsManager pm, String params) {
        prefs(pm).putString(BRANCH_PARAMS, params);
    }

    public static void setReferrer(PrefsManager pm, String referrer) {
        // Passing null removes the stored referrer.
        prefs(pm).putString(REFERRER, referrer);
    }
}
