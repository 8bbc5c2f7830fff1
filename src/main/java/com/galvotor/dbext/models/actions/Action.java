/*
 * Holds static tables for menu action types. Each type string maps to an icon-font glyph and is
 * checked against a set of types that never open as a screen. Each row of the glyph table indexes
 * two keys to one glyph, so either spelling of a type finds the same icon.
 */
package com.galvotor.dbext.models.actions;

import com.galvotor.activities.ZFragmentActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What a menu action type looks like and how it opens: its glyph in the icon font (Font Awesome 4
 * code points, under the "_VIEW" and the plain name) and whether ZMenuItemActivity shows it as a
 * screen. Types the menus handle themselves (QR scanner, conference switch, logout, password,
 * about, sync history) are not screens there.
 */
public class Action {
    /**
     * Returned for any type absent from the table, including null.
     */
    private static final String DEFAULT_ICON = "\uf0c9";

    private static final Map<String, String> ICONS = new HashMap<String, String>();
    static {
        String[][] icons = {
                {"PAGE_VIEW", "PAGE", "\uf15c"},
                {"DISCOVER_VIEW", "DISCOVER", "\uf14e"},
                {"DISCOVER_EVENTS_VIEW", "EVENTS", "\uf073"},
                {"DISCOVER_POSTERS_VIEW", "DISCOVER_POSTERS", "\uf1c5"},
                {"EVENTS_VIEW", "SESSIONS", "\uf073"},
                {"USERS_VIEW", "ATTENDEES", "\uf0c0"},
                {"SPEAKERS_VIEW", "SPEAKERS", "\uf130"},
                {"EXHIBITORS_VIEW", "EXHIBITORS", "\uf1ad"},
                {"SPONSORS_VIEW", "SPONSORS", "\uf005"},
                {"POSTERS_VIEW", "POSTERS", "\uf1c5"},
                {"MAPS_VIEW", "MAPS", "\uf279"},
                {"MY_SCHEDULE_VIEW", "MY_SCHEDULE", "\uf274"},
                {"MESSAGES_VIEW", "INBOX", "\uf0e0"},
                {"CONTACTS_VIEW", "CONTACTS", "\uf2b9"},
                {"MEETINGS_VIEW", "MEETINGS", "\uf2b5"},
                {"SURVEYS_VIEW", "PENDING_SURVEYS", "\uf046"},
                {"QR_CODE_VIEW", "QR_CODE", "\uf029"},
                {"QR_SCANNER_VIEW", "QR_SCANNER", "\uf030"},
                {"HELP_VIEW", "HELP", "\uf059"},
                {"CONFERENCES_VIEW", "CONFERENCES", "\uf0ac"},
                {"JANRAIN_AUTHS_VIEW", "SOCIAL_ACCOUNTS", "\uf1e0"},
                {"ACCOUNT_SETTINGS", "SETTINGS", "\uf013"},
                {"SYNC_HISTORY_VIEW", "SYNC_HISTORY", "\uf021"},
                {"ABOUT_VIEW", "ABOUT", "\uf05a"},
                {"CHANGE_PASSWORD", "PASSWORD", "\uf084"},
                {"LOGOUT", "LOGIN", "\uf08b"},
        };
        // Columns 0 and 1 are keys and column 2 is the value. A name repeated across rows would
        // keep the glyph of its last row.
        for (String[] icon : icons) {
            ICONS.put(icon[0], icon[2]);
            ICONS.put(icon[1], icon[2]);
        }
    }

    /**
     * Holds only the "_VIEW"-style spellings, so a plain name such as "QR_SCANNER" is not excluded
     * by this set.
     */
    private static final Set<String> NOT_SCREENS = new HashSet<String>(Arrays.asList(
            "QR_SCANNER_VIEW", "CONFERENCES_VIEW", "LOGOUT", "CHANGE_PASSWORD", "ABOUT_VIEW", "SYNC_HISTORY_VIEW"));

    public static String getIconString(String actionType) {
        String icon = ICONS.get(actionType);
        return icon != null ? icon : DEFAULT_ICON;
    }

    /**
     * The set is checked first, so ZFragmentActivity is not consulted for excluded types.
     * Otherwise a type is a screen only when a fragment class name is found for it.
     */
    public static boolean isFragment(String actionType) {
        return !NOT_SCREENS.contains(actionType) && ZFragmentActivity.getFragmentClassName(actionType) != null;
    }
}
