/*
 * Builds a scrolling, padded vertical container, lets the subclass add its filter components to
 * it, and wraps it in an AlertDialog. The dialog's buttons apply or reset every component and then
 * tell the target list to reload. The host must be a BaseActivity and the target a
 * BaseListFragment, because both are cast. The component list is rebuilt each time the dialog is
 * created.
 */
package com.galvotor.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.components.FilterComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter panel of a list, shown as a dialog over it (its target fragment). Subclasses add their
 * components; Save writes them into the list's options, Clear resets them, and the list reloads.
 */
public abstract class FilterFragment extends DialogFragment {
    /**
     * Filled through addComponent in setupFilterComponents; save, clear and state-saving visit the
     * components in that order.
     */
    private final List<FilterComponent> mComponents = new ArrayList<>();

    public abstract void setupFilterComponents(android.view.View rootView, Bundle savedInstanceState);

    public void addComponent(FilterComponent component) {
        mComponents.add(component);
    }

    public BaseListFragment getListFragment() {
        // Set by BaseListFragment.onOptionsItemSelected before the dialog is shown.
        return (BaseListFragment) getTargetFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BaseActivity activity = (BaseActivity) getActivity();
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout parent = new LinearLayout(activity);
        parent.setId(R.id.parent_layout);
        parent.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels; for example, a density of 2.0 gives 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        parent.setPadding(padding, padding, padding, padding);
        // Components receive the ScrollView as their root; the inner layout carries the
        // parent_layout id so it can be found from there.
        scrollView.addView(parent);
        // Clearing first keeps a recreated dialog from holding the old components next to the new
        // ones.
        mComponents.clear();
        setupFilterComponents(scrollView, savedInstanceState);
        return new AlertDialog.Builder(activity)
                .setView(scrollView)
                .setPositiveButton(activity.getConfig().t(R.string.actions_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every component writes its value before the list reloads, so the new
                        // query sees all of them.
                        for (FilterComponent component : mComponents) {
                            component.save();
                        }
                        // The list rebuilds its menu, including the filter item's star, and
                        // restarts its loader.
                        getListFragment().onFiltersChanged();
                    }
                })
                .setNegativeButton(activity.getConfig().t(R.string.actions_clear), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (FilterComponent component : mComponents) {
                            // Clear resets each component and then reloads the list the same way
                            // Save does.
                            component.clear();
                        }
                        getListFragment().onFiltersChanged();
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each component stores its inputs so it can restore them from savedInstanceState when the
        // dialog is rebuilt.
        for (FilterComponent component : mComponents) {
            component.saveState(outState);
        }
    }
}
