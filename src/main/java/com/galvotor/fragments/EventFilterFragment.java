/*
 * Fills the filter dialog with a day component and then a sort component. Each restores itself
 * from savedInstanceState, and FilterFragment saves, clears and stores them in this order.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.view.View;

import com.galvotor.components.FilterByDayComponent;
import com.galvotor.components.SortComponent;

/**
 * Event list filter: the conference day and the sort order.
 */
public class EventFilterFragment extends FilterFragment {
    @Override
    public void setupFilterComponents(View rootView, Bundle savedInstanceState) {
        addComponent(new FilterByDayComponent(this, rootView, savedInstanceState));
        addComponent(new SortComponent(this, rootView, savedInstanceState, 0));
    }
}
