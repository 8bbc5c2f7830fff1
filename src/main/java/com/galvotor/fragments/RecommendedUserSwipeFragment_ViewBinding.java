/*
 * Connects the accept and reject buttons to onAccept and onReject through debouncing click
 * listeners. Each button is kept so unbind can remove its listener. unbind throws if called after
 * the bindings are already cleared.
 */
package com.galvotor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class RecommendedUserSwipeFragment_ViewBinding implements Unbinder {
  private RecommendedUserSwipeFragment target;

  /**
   * Holds the accept button, and the next field holds the reject button.
   */
  private View view2131296262;

  private View view2131296945;

  @UiThread
  public RecommendedUserSwipeFragment_ViewBinding(final RecommendedUserSwipeFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if accept_btn is missing from the inflated layout.
    view = Utils.findRequiredView(source, R.id.accept_btn, "method 'onAccept'");
    view2131296262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.reject_btn, "method 'onReject'");
    view2131296945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReject();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296262.setOnClickListener(null);
    view2131296262 = null;
    view2131296945.setOnClickListener(null);
    view2131296945 = null;
  }
}
