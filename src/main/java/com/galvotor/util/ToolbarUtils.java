/*
 * Tints a menu item's icon with the given colour. The drawable is mutated first so the tint does
 * not reach other users of its shared state, and an item without an icon is left alone.
 */
package com.galvotor.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

public class ToolbarUtils {

    public static void tintMenuIcon(MenuItem item, int color) {
        Drawable icon = item.getIcon();
        if (icon != null) {
            Drawable wrapped = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(wrapped, color);
            item.setIcon(wrapped);
        }
    }
}
