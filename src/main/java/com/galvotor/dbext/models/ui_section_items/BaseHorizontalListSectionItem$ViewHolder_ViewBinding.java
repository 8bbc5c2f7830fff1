/*
 * Butter Knife view binding for the horizontal section ViewHolder. The constructor looks up each
 * required view in the source view and assigns it to the holder's fields. unbind nulls those
 * fields so the holder no longer references the views.
 */
package com.galvotor.dbext.models.ui_section_items;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvotor.R;

/**
 * Binds a horizontal section row's scroll view, content, icon, title and footer; unbind() undoes
 * it.
 */
public class BaseHorizontalListSectionItem$ViewHolder_ViewBinding implements Unbinder {
  private BaseHorizontalListSectionItem.ViewHolder target;

  @UiThread
  public BaseHorizontalListSectionItem$ViewHolder_ViewBinding(BaseHorizontalListSectionItem.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different class. The quoted field
    // name is used in that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.section_scroll_view, "field 'scrollView'", HorizontalScrollView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.section_content, "field 'contentView'", LinearLayout.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.section_logo, "field 'iconView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'titleView'", TextView.class);
    // The footer is only required to exist; it stays a plain View.
    target.footerView = Utils.findRequiredView(source, R.id.section_footer_layout, "field 'footerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseHorizontalListSectionItem.ViewHolder target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.contentView = null;
    target.iconView = null;
    target.titleView = null;
    target.footerView = null;
  }
}
