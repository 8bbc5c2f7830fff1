/*
 * Connects LoginHelpActivity's reset-request button to requestResetPassword with a debouncing
 * listener, and removes that listener when unbound.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class LoginHelpActivity_ViewBinding implements Unbinder {
  private LoginHelpActivity target;

  private View view2131296947;

  @UiThread
  public LoginHelpActivity_ViewBinding(LoginHelpActivity target) {
    // Binds against the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginHelpActivity_ViewBinding(final LoginHelpActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the button id is missing; the string names the method in that error.
    view = Utils.findRequiredView(source, R.id.request_reset_password_button, "method 'requestResetPassword'");
    view2131296947 = view;
    // A repeat tap arriving before clicks are re-enabled is dropped, so one tap starts at most one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestResetPassword(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296947.setOnClickListener(null);
    view2131296947 = null;
  }
}
