/*
 * Connects InterestTagListActivity's select and skip buttons to its saveSelection and skip
 * methods. Each bound view is kept in a field so that unbind can remove its listener and drop the
 * reference.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class InterestTagListActivity_ViewBinding implements Unbinder {
  private InterestTagListActivity target;

  private View view2131297070;

  private View view2131297082;

  @UiThread
  public InterestTagListActivity_ViewBinding(InterestTagListActivity target) {
    // Binds against the window's decor view, so the activity's whole layout is searched for the
    // ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InterestTagListActivity_ViewBinding(final InterestTagListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the string names the method, for the error
    // message.
    view = Utils.findRequiredView(source, R.id.select_tags, "method 'saveSelection'");
    view2131297070 = view;
    // The debouncing listener drops a second click that arrives before clicks are re-enabled, so a
    // double tap does not call saveSelection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveSelection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'skip'");
    view2131297082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297070.setOnClickListener(null);
    view2131297070 = null;
    view2131297082.setOnClickListener(null);
    view2131297082 = null;
  }
}
