/*
 * Stores per-conference settings (the portrait and landscape launch screen URLs, the launch screen
 * creative id and the calendar sync flag) in a set named after the manager's current conference
 * id. Every getter and setter resolves that set anew on each call, so it reads or writes under
 * whichever conference is current at that moment. Changing the id through
 * PrefsManager.setConferenceId therefore changes which values all these methods see.
 */
package com.galvotor.db.prefs;

/**
 * Settings of the prefs manager's current conference.
 */
public class ConferencePrefs {
    private static final String PORTRAIT_LAUNCH_SCREEN_URL = "portrait_launch_screen_url";
    private static final String LANDSCAPE_LAUNCH_SCREEN_URL = "landscape_launch_screen_url";
    private static final String LAUNCH_SCREEN_CREATIVE_ID = "launch_screen_creative_id";
    private static final String CALENDAR_SYNC = "calendar_sync";

    private static Prefs prefs(PrefsManager pm) {
        // With conference id 42 the set is named "CONFERENCE_42", and Java string concatenation
        // turns a null id into "CONFERENCE_null".
        return pm.getPrefs("CONFERENCE_" + pm.getConferenceId());
    }

    public static String getPortraitLaunchScreenUrl(PrefsManager pm) {
        // Null when no URL has been stored for the current conference.
        return prefs(pm).getString(PORTRAIT_LAUNCH_SCREEN_URL, null);
    }

    public static void setPortraitLaunchScreenUrl(PrefsManager pm, String url) {
        prefs(pm).putString(PORTRAIT_LAUNCH_SCREEN_URL, url);
    }

    public static String getLandscapeLaunchScreenUrl(PrefsManager pm) {
        return prefs(pm).getString(LANDSCAPE_LAUNCH_SCREEN_URL, null);
    }

    public static void setLandscapeLaunchScreenUrl(PrefsManager pm, String url) {
        prefs(pm).putString(LANDSCAPE_LAUNCH_SCREEN_URL, url);
    }

    /**
     * -1 when no launch screen has been stored.
     */
    public static long getLaunchScreenCreativeId(PrefsManager pm) {
        return prefs(pm).getLong(LAUNCH_SCREEN_CREATIVE_ID, -1L);
    }

    public static void setLaunchScreenCreativeId(PrefsManager pm, long creativeId) {
        prefs(pm).putLong(LAUNCH_SCREEN_CREATIVE_ID, creativeId);
    }

    public static boolean isCalendarSyncEnabled(PrefsManager pm) {
        // False until a true flag has been stored for the current conference.
        return prefs(pm).getBoolean(CALENDAR_SYNC, false);
    }

    public static void setCalendarSyncFlag(PrefsManager pm, boolean enabled) {
        prefs(pm).putBoolean(CALENDAR_SYNC, enabled);
    }
}
