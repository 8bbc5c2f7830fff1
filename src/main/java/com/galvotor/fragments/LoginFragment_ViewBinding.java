package com.galvotor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

/**
 * Binds LoginFragment's two text fields and two click handlers to views in its inflated layout,
 * and undoes all of it in unbind. Each click passes through a debouncing listener to the
 * fragment's matching method. If a view with any of the four ids is missing, the constructor
 * throws, naming the field or method in the message.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so unbind can detach their listeners.
   */
  private View loginButtonView;
  private View needHelpLabelView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    target.emailField = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'emailField'", EditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'passwordField'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginBtnClicked'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.need_help_label, "method 'onNeedHelpClicked'");
    needHelpLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedHelpClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // unbind works once; target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailField = null;
    target.passwordField = null;

    // Clearing the listeners stops the views from keeping the fragment reachable through them.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    needHelpLabelView.setOnClickListener(null);
    needHelpLabelView = null;
  }
}
