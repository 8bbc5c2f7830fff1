/*
 * Keeps a copy of the last configuration and density. applyNewConfig merges in the current ones
 * and returns true when the density changed or any of the locale, UI-mode and screen-layout bits
 * did.
 */
package com.galvotor.util;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tells a loader whether a configuration change affects what it loaded (locale, UI mode, screen
 * layout or density), so it reloads only then.
 */
public class InterestingConfigChanges {
    private final Configuration mLastConfiguration = new Configuration();
    /**
     * Starts at 0, so the first call reports a change; it is updated only when a change is
     * reported.
     */
    private int mLastDensity;

    public boolean applyNewConfig(Resources res) {
        int configChanges = mLastConfiguration.updateFrom(res.getConfiguration());
        boolean densityChanged = mLastDensity != res.getDisplayMetrics().densityDpi;
        if (densityChanged || (configChanges & (ActivityInfo.CONFIG_LOCALE
                | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
            mLastDensity = res.getDisplayMetrics().densityDpi;
            return true;
        }
        return false;
    }
}
