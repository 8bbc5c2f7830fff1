/*
 * Settings row for a menu item. It opens ZMenuItemActivity and passes the item's id, which that
 * activity uses to look the item up.
 */
package com.galvotor.settings;

import android.content.Intent;

import com.galvotor.activities.ZMenuItemActivity;
import com.galvotor.db.models.ZMenuItem;

/**
 * A menu item whose action is a screen of its own; it opens in ZMenuItemActivity.
 */
public class FragmentSetting extends Setting {
    private ZMenuItem mMenuItem;

    public FragmentSetting(ZMenuItem menuItem) {
        // Required, since launch reads its id.
        mMenuItem = menuItem;
    }

    @Override
    public void launch() {
        Intent intent = new Intent(getActivity(), ZMenuItemActivity.class);
        // Only the id goes in the intent; the activity finds the item by it.
        intent.putExtra(ZMenuItemActivity.MENU_ITEM_ID, mMenuItem.getId());
        getActivity().startActivity(intent);
    }
}
