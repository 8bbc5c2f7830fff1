/*
 * Switches the config to the app's own conference, then returns to the root screen.
 */
package com.galvotor.settings;

/**
 * Leaves the current conference for the app's own one, as the conferences menu item does.
 */
public class ConferencesSetting extends Setting {
    @Override
    public void launch() {
        // Set before goRoot so the root screen is built for the new conference.
        getConfig().setConferenceId(getConfig().getNativeAppConferenceId());
        getActivity().goRoot();
    }
}
