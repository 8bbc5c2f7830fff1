/*
 * Binds a SetPasswordFragment to its inflated layout. The constructor finds the new and confirm
 * password ZEditText fields by id, stores them on the fragment, and attaches a submit button
 * listener that forwards clicks to onSubmitClicked. unbind reverses all of this and may run only
 * once.
 */
package com.galvotor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;
import com.galvotor.ui.ZEditText;

public class SetPasswordFragment_ViewBinding implements Unbinder {
  private SetPasswordFragment target;

  /**
   * Holds the submit button so unbind can remove its listener later.
   */
  private View view2131297109;

  @UiThread
  public SetPasswordFragment_ViewBinding(final SetPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.newPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPasswordEditText'", ZEditText.class);
    target.confirmPasswordEditText = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPasswordEditText'", ZEditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'onSubmitClicked'");
    view2131297109 = view;
    // The listener captures target, so unbind must detach it to drop that reference.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordFragment target = this.target;
    // A second call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newPasswordEditText = null;
    target.confirmPasswordEditText = null;

    view2131297109.setOnClickListener(null);
    view2131297109 = null;
  }
}
