/*
 * Base class for the controls of a filter panel. Each control holds its FilterFragment and its
 * view, and reaches the filtered list's Options through the fragment's list fragment. Subclasses
 * implement saveState to keep an unsaved choice across recreation, save to write the choice into
 * the Options, and clear to reset it.
 */
package com.galvotor.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;
import com.galvotor.fragments.BaseListFragment;
import com.galvotor.fragments.FilterFragment;
import com.galvotor.options.Options;

/**
 * One control of a filter panel. It edits the options of the list the panel filters: save()
 * writes the control's choice into them, clear() resets it.
 */
public abstract class FilterComponent {
    private FilterFragment mFilterFragment;
    private View mView;

    public FilterComponent(FilterFragment filterFragment, View view, Bundle savedInstanceState) {
        mFilterFragment = filterFragment;
        mView = view;
    }

    public FilterFragment getFilterFragment() {
        return mFilterFragment;
    }

    public View getView() {
        return mView;
    }

    /**
     * The list fragment being filtered.
     */
    public Fragment getParentFragment() {
        return mFilterFragment.getListFragment();
    }

    public BaseActivity getBaseActivity() {
        // The cast requires the filter fragment to be attached to a BaseActivity; while the
        // fragment is detached, getActivity gives null and getConfig then throws.
        return (BaseActivity) mFilterFragment.getActivity();
    }

    public Config getConfig() {
        return getBaseActivity().getConfig();
    }

    public Options getOptions() {
        // The list fragment must be a BaseListFragment, or this cast throws.
        return ((BaseListFragment) getParentFragment()).getOptions();
    }

    public abstract void saveState(Bundle bundle);

    public abstract void save();

    public abstract void clear();
}
