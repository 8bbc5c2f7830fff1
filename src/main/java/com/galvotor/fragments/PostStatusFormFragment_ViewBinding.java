/*
 * Connects PostStatusFormFragment to its layout on top of the parent binding. It looks up the
 * sharing container, the three sharing rows and the three checkboxes, stores them in the
 * fragment's fields, and routes clicks on each checkbox to onCheckboxClick through a debouncing
 * listener. unbind undoes all of this and then the parent binding; a second call throws.
 */
package com.galvotor.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class PostStatusFormFragment_ViewBinding extends PostFormFragment_ViewBinding {
  private PostStatusFormFragment target;

  /**
   * Each checkbox view is kept so unbind can detach its click listener.
   */
  private View view2131296913;

  private View view2131296928;

  private View view2131296920;

  @UiThread
  public PostStatusFormFragment_ViewBinding(final PostStatusFormFragment target, View source) {
    // The parent binding runs first, so the base form's fields are bound before these are.
    super(target, source);

    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing from the layout, and the quoted field
    // or method name appears in that error.
    target.sharingOptionsContainer = Utils.findRequiredViewAsType(source, R.id.post_sharing_option_container, "field 'sharingOptionsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.post_facebook_check, "method 'onCheckboxClick'");
    view2131296913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckboxClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_twitter_check, "method 'onCheckboxClick'");
    view2131296928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckboxClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_linkedin_check, "method 'onCheckboxClick'");
    view2131296920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckboxClick(p0);
      }
    });
    // Listed in the same order as sharingCheckBoxes below, which the fragment depends on when it
    // pairs rows with checkboxes by index.
    target.sharingViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.post_facebook, "field 'sharingViews'"), 
        Utils.findRequiredView(source, R.id.post_twitter, "field 'sharingViews'"), 
        Utils.findRequiredView(source, R.id.post_linkedin, "field 'sharingViews'"));
    target.sharingCheckBoxes = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.post_facebook_check, "field 'sharingCheckBoxes'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.post_twitter_check, "field 'sharingCheckBoxes'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.post_linkedin_check, "field 'sharingCheckBoxes'", CheckBox.class));
  }

  @Override
  public void unbind() {
    PostStatusFormFragment target = this.target;
    // target doubles as the bound flag, so calling unbind twice fails here instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sharingOptionsContainer = null;
    target.sharingViews = null;
    target.sharingCheckBoxes = null;

    // Removing the listeners drops their references to the fragment, whose field has just been
    // cleared.
    view2131296913.setOnClickListener(null);
    view2131296913 = null;
    view2131296928.setOnClickListener(null);
    view2131296928 = null;
    view2131296920.setOnClickListener(null);
    view2131296920 = null;

    super.unbind();
  }
}
