/*
 * Opens one menu item by its database id. It loads the item, titles the screen with the item's
 * label and shows the fragment that TabbedActivity.createFragment picks for it in a full-size
 * frame. An item that cannot be found closes the activity, and the tag check keeps an existing
 * fragment across recreation.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.galvotor.R;
import com.galvotor.db.models.ZMenuItem;

/**
 * The screen of one menu item (extra menu_item_id): the fragment of its action type, titled with
 * its label.
 */
public class ZMenuItemActivity extends BaseActivity {
    public static final String MENU_ITEM_ID = "menu_item_id";
    private static final String FRAGMENT_TAG = "menu_item_fragment";

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
        ZMenuItem menuItem = ZMenuItem.findById(getConfig().getDbHelper(),
                getIntent().getLongExtra(MENU_ITEM_ID, -1));
        if (menuItem == null) {
            finish();
            return;
        }
        setDefaultTitle(menuItem.getLabel());
        // Added only once; after recreation the restored fragment stays.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Fragment fragment = TabbedActivity.createFragment(this, menuItem);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment, FRAGMENT_TAG).commit();
        }
    }
}
