/*
 * Immutable value object for one discover section. The constructor fixes the config, title, glyph
 * string and card count, and the getters only return them. Nothing is validated, so null or
 * negative values pass through.
 */
package com.galvotor.dbext.models.ui_sections;

import com.galvotor.config.Config;

/**
 * A section of the discover screen: its title, icon-font glyph and how many cards it shows.
 */
public class UiSection {
    private final Config mConfig;
    private final String mTitle;
    private final String mIconString;
    private final int mCount;

    public UiSection(Config config, String title, String iconString, int count) {
        mConfig = config;
        mTitle = title;
        mIconString = iconString;
        mCount = count;
    }

    public Config getConfig() {
        return mConfig;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIconString() {
        return mIconString;
    }

    public int getCount() {
        return mCount;
    }
}
