/*
 * Shows a screen offering beacon features that the user can accept or decline. Either choice
 * clears the global flag that asks for the Gimbal permission check, then returns to the root
 * screen.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.interfaces.PermissionHandler;

public class BeaconBenefitsActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setContentView(R.layout.activity_beacon_benefits);

        setDefaultTitle(getConfig().t(R.string.resources_beacon_benefits_title));

        // Binding comes after setContentView so that the annotated ok and cancel buttons already
        // exist in the view tree.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ok_button)
    public void onOkClicked(View view) {
        // The flag is cleared whether permission is granted or denied, so this prompt is not
        // required again either way.
        requestGimbalPermissions(new PermissionHandler() {
            @Override
            public void onPermissionGranted() {
                GlobalPrefs.setGimbalPermissionCheckRequired(getConfig().getPrefsManager(),
                        false);
                goRoot();
            }

            @Override
            public void onPermissionDenied() {
                GlobalPrefs.setGimbalPermissionCheckRequired(getConfig().getPrefsManager(),
                        false);
                goRoot();
            }
        });
    }

    @OnClick(R.id.cancel_button)
    public void onCancelClicked(View view) {
        GlobalPrefs.setGimbalPermissionCheckRequired(getConfig().getPrefsManager(), false);
        goRoot();
    }
}
