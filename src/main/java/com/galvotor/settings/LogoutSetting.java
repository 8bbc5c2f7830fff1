/*
 * Asks for logout confirmation in a dialog fragment tagged with its class name, so the fragment
 * manager can find it.
 */
package com.galvotor.settings;

import com.galvotor.fragments.LogoutConfirmationDialogFragment;

public class LogoutSetting extends Setting {
    @Override
    public void launch() {
        new LogoutConfirmationDialogFragment().show(getActivity().getSupportFragmentManager(),
                LogoutConfirmationDialogFragment.class.getName());
    }
}
