package com.galvotor.dbext.models.actions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What a menu action type looks like and how it opens: its glyph in the icon font (Font Awesome 4
 * code points) and whether ZMenuItemActivity shows it as a fragment. Types with their own handler
 * (QR scanner, conference switch, logout, password, about, sync history) are not fragments.
 */
public class Action {
    private static final String DEFAULT_ICON = "\uf0c9";

    private static final Map<String, String> ICONS = new HashMap<String, String>();
    static {
        ICONS.put("PAGE_VIEW", "\uf15c");
        ICONS.put("DISCOVER_VIEW", "\uf14e");
        ICONS.put("DISCOVER_EVENTS_VIEW", "\uf073");
        ICONS.put("DISCOVER_POSTERS_VIEW", "\uf0f6");
        ICONS.put("CONFERENCES_VIEW", "\uf0ac");
        ICONS.put("QR_SCANNER_VIEW", "\uf029");
        ICONS.put("LOGOUT", "\uf08b");
        ICONS.put("ACCOUNT_SETTINGS", "\uf013");
        ICONS.put("JANRAIN_AUTHS_VIEW", "\uf1e0");
        ICONS.put("SYNC_HISTORY_VIEW", "\uf021");
        ICONS.put("ABOUT_VIEW", "\uf05a");
        ICONS.put("CHANGE_PASSWORD", "\uf084");
    }

    private static final Set<String> NOT_FRAGMENTS = new HashSet<String>(Arrays.asList(
            "QR_SCANNER_VIEW", "CONFERENCES_VIEW", "LOGOUT", "CHANGE_PASSWORD", "ABOUT_VIEW", "SYNC_HISTORY_VIEW"));

    public static String getIconString(String actionType) {
        String icon = ICONS.get(actionType);
        return icon != null ? icon : DEFAULT_ICON;
    }

    public static boolean isFragment(String actionType) {
        return actionType != null && !NOT_FRAGMENTS.contains(actionType)
                && (actionType.endsWith("_VIEW") || actionType.equals("ACCOUNT_SETTINGS"));
    }
}
