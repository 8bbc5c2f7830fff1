/*
 * Binds a SignUpFragment to its inflated layout. The constructor assigns the first name, last
 * name, email and password EditText fields by id and sends submit button clicks to
 * onSubmitBtnClicked. unbind clears those fields and the listener, and it throws if called a
 * second time.
 */
package com.galvotor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;

  /**
   * Holds the submit button so unbind can detach its listener.
   */
  private View view2131297109;

  @UiThread
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if its id is missing or the view has the wrong type, and the quoted field
    // name appears in the error.
    target.firstNameField = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstNameField'", EditText.class);
    target.lastNameField = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastNameField'", EditText.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailField'", EditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "method 'onSubmitBtnClicked'");
    view2131297109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a repeated call hits the check above.
    this.target = null;

    target.firstNameField = null;
    target.lastNameField = null;
    target.emailField = null;
    target.passwordField = null;

    view2131297109.setOnClickListener(null);
    view2131297109 = null;
  }
}
