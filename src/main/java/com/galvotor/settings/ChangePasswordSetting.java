/*
 * Opens the change password screen from the settings screen as a new activity.
 */
package com.galvotor.settings;

import android.content.Intent;

import com.galvotor.activities.ChangePasswordActivity;

public class ChangePasswordSetting extends Setting {
    @Override
    public void launch() {
        getActivity().startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
    }
}
