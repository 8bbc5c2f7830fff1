/*
 * A filter screen for conference lists with a single sort component, built from the root view and
 * saved state.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.view.View;

import com.galvotor.components.SortComponent;

public class ConferenceFilterFragment extends FilterFragment {

    @Override
    public void setupFilterComponents(View rootView, Bundle savedInstanceState) {
        addComponent(new SortComponent(this, rootView, savedInstanceState, 1));
    }

}
