/*
 * Shows the interest tag list; the select button saves the fragment's selection and then leaves
 * the screen exactly as the skip button does.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.fragments.InterestTagListFragment;

public class InterestTagListActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tag_list);
        View skipButton = findViewById(R.id.skip_button);
        // Skip is offered only when this activity is the home screen.
        if (isHome()) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }
        ButterKnife.bind(this);
    }

    @OnClick(R.id.select_tags)
    public void saveSelection(View view) {
        InterestTagListFragment f = (InterestTagListFragment) getFragment(R.id.interest_tag_list_fragment);
        f.saveSelection();
        // Saving ends through skip, so both buttons exit through onBackPressed.
        skip(null);
    }

    @OnClick(R.id.skip_button)
    public void skip(View view) {
        onBackPressed();
    }
}
