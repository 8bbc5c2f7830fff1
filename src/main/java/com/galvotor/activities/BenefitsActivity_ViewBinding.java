/*
 * Connects BenefitsActivity's login and signup buttons to its login and signup methods through
 * debouncing click listeners. It holds both views so unbind can detach them.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class BenefitsActivity_ViewBinding implements Unbinder {
  private BenefitsActivity target;

  private View view2131296697;

  private View view2131297077;

  @UiThread
  public BenefitsActivity_ViewBinding(BenefitsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BenefitsActivity_ViewBinding(final BenefitsActivity target, View source) {
    this.target = target;

    View view;
    // DebouncingOnClickListener ignores repeat clicks until the main thread re-enables it, so a
    // quick double tap does not open login twice.
    view = Utils.findRequiredView(source, R.id.login_button, "method 'login'");
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    // The signup button is looked up as required even when the activity hides it. Views set to
    // GONE stay in the hierarchy, so the lookup still succeeds.
    view = Utils.findRequiredView(source, R.id.signup_button, "method 'signup'");
    view2131297077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signup(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BenefitsActivity target = this.target;
    // Unbinding twice throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131297077.setOnClickListener(null);
    view2131297077 = null;
  }
}
