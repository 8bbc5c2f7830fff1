/*
 * Opens the about dialog from the settings screen, tagged "about_dialog".
 */
package com.galvotor.settings;

import com.galvotor.fragments.AboutDialogFragment;

public class AboutSetting extends Setting {
    @Override
    public void launch() {
        new AboutDialogFragment().show(getActivity().getSupportFragmentManager(), "about_dialog");
    }
}
