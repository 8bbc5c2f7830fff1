/*
 * Looks up a menu row's label and icon views once and stores them on the ViewHolder. unbind clears
 * those fields so the holder stops referencing the views.
 */
package com.galvotor.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvotor.R;

/**
 * Binds a menu item row's label and icon; unbind() undoes it.
 */
public class ZMenuItemListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ZMenuItemListAdapter.ViewHolder target;

  @UiThread
  public ZMenuItemListAdapter$ViewHolder_ViewBinding(ZMenuItemListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or is of another view type. The quoted
    // field name is used in that exception's message.
    target.labelView = Utils.findRequiredViewAsType(source, R.id.menu_item_label, "field 'labelView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.menu_item_icon, "field 'iconView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZMenuItemListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelView = null;
    target.iconView = null;
  }
}
