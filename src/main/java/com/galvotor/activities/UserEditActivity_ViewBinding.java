/*
 * Binds the submit and cancel buttons of a UserEditActivity to its submit and cancel methods with
 * debouncing click listeners. It keeps each button so that unbind can clear its listener.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class UserEditActivity_ViewBinding implements Unbinder {
  private UserEditActivity target;

  private View view2131297227;

  private View view2131297226;

  @UiThread
  public UserEditActivity_ViewBinding(UserEditActivity target) {
    // This one-argument form binds against the window's decor view, so both buttons must be in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserEditActivity_ViewBinding(final UserEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description names the method that would
    // have been bound.
    view = Utils.findRequiredView(source, R.id.user_editor_submit_button, "method 'submit'");
    view2131297227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_editor_cancel_button, "method 'cancel'");
    view2131297226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener removes the buttons' reference to the activity through the listener.
    view2131297227.setOnClickListener(null);
    view2131297227 = null;
    view2131297226.setOnClickListener(null);
    view2131297226 = null;
  }
}
