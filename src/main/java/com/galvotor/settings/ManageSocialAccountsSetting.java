/*
 * Opens the social account list through the router's intent, with no arguments and the row's
 * label.
 */
package com.galvotor.settings;

import com.galvotor.fragments.JanrainProviderListFragment;

/**
 * Lists the social networks the account can be linked to.
 */
public class ManageSocialAccountsSetting extends Setting {
    @Override
    public void launch() {
        // Passes null for the arguments and the label as the last value.
        getActivity().startActivity(getActivity().getRouter().getIntent(
                JanrainProviderListFragment.class.getName(), null, getLabel()));
    }
}
