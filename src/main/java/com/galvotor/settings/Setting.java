/*
 * Base for settings rows. Each row holds its label and the SettingsFragment that shows it; the
 * activity and config are reached through that fragment. setFragment must run before launch, as
 * getConfig needs an activity.
 */
package com.galvotor.settings;

import android.support.v4.app.Fragment;

import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;
import com.galvotor.fragments.SettingsFragment;

/**
 * One row of the settings screen. Tapping the row calls launch().
 */
public abstract class Setting {
    private String mLabel;
    private SettingsFragment mFragment;

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setFragment(SettingsFragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public BaseActivity getActivity() {
        // Null until setFragment is called with a fragment.
        return mFragment != null ? mFragment.getBaseActivity() : null;
    }

    public Config getConfig() {
        // Goes through getActivity(), so a fragment must be set.
        return getActivity().getConfig();
    }

    public abstract void launch();

    @Override
    public String toString() {
        // An adapter that shows rows by toString shows the label, or "null" if none was set.
        return mLabel;
    }
}
