/*
 * Sends the user to the login screen through the activity.
 */
package com.galvotor.settings;

public class LoginSetting extends Setting {
    @Override
    public void launch() {
        getActivity().launchLoginActivity();
    }
}
