/*
 * Builds the item search filter screen with one sort component, which gets the fragment, its root
 * view and the saved state.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.view.View;

import com.galvotor.components.SortComponent;

/**
 * Search result filter: the sort order.
 */
public class ItemSearchFilterFragment extends FilterFragment {
    @Override
    public void setupFilterComponents(View rootView, Bundle savedInstanceState) {
        addComponent(new SortComponent(this, rootView, savedInstanceState, 2));
    }
}
