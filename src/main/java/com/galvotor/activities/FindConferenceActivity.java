/*
 * Shows the find-conference layout and adds nothing else to the base activity's setup.
 */
package com.galvotor.activities;

import android.os.Bundle;

import com.galvotor.R;

public class FindConferenceActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle bundle) {
        super.zOnCreate(bundle);

        setContentView(R.layout.activity_find_conference);
    }
}
