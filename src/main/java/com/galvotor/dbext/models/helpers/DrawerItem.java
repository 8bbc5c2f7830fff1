/*
 * Wraps one ZMenuItem so the home screen's navigation drawer can hold it as an entry. The item is
 * fixed at construction.
 */
package com.galvotor.dbext.models.helpers;

import com.galvotor.db.models.ZMenuItem;

/**
 * One entry of the home screen's navigation drawer: the menu item it opens.
 */
public class DrawerItem {
    private final ZMenuItem mMenuItem;

    public DrawerItem(ZMenuItem menuItem) {
        mMenuItem = menuItem;
    }

    public ZMenuItem getMenuItem() {
        return mMenuItem;
    }
}
