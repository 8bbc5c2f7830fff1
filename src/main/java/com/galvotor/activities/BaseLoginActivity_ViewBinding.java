/*
 * Connects a BaseLoginActivity to its layout. The constructor looks up three views, stores the
 * help label in the activity's needHelpLabel field, and routes clicks on the help label, login
 * button and skip button to the matching activity methods through debouncing listeners. It keeps
 * each view so that unbind can detach its listener and drop it, after which the binding cannot be
 * used again.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class BaseLoginActivity_ViewBinding implements Unbinder {
  private BaseLoginActivity target;

  private View view2131296851;

  private View view2131296697;

  private View view2131297082;

  @UiThread
  public BaseLoginActivity_ViewBinding(BaseLoginActivity target) {
    // With no explicit source, the activity's decor view is searched, so the content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseLoginActivity_ViewBinding(final BaseLoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.need_help_label, "field 'needHelpLabel' and method 'launchLoginHelpActivity'");
    target.needHelpLabel = view;
    view2131296851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchLoginHelpActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'login'");
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'skipLogin'");
    view2131297082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipLogin(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseLoginActivity target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.needHelpLabel = null;

    view2131296851.setOnClickListener(null);
    view2131296851 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131297082.setOnClickListener(null);
    view2131297082 = null;
  }
}
