/*
 * Connects LeadEditorActivity's submit, lookup and cancel buttons to the methods of the same
 * names, with debouncing click listeners. The views are held in fields so that unbind can remove
 * each listener.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class LeadEditorActivity_ViewBinding implements Unbinder {
  private LeadEditorActivity target;

  private View view2131296661;

  private View view2131296704;

  private View view2131296660;

  @UiThread
  public LeadEditorActivity_ViewBinding(LeadEditorActivity target) {
    // Binds against the decor view, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeadEditorActivity_ViewBinding(final LeadEditorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the string names the bound method, for that
    // error.
    view = Utils.findRequiredView(source, R.id.lead_add_submit_button, "method 'submit'");
    view2131296661 = view;
    // Debouncing drops a repeat click that arrives before clicks are re-enabled, which keeps a
    // double tap from submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lookup_by_email_button, "method 'lookup'");
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lead_add_cancel_button, "method 'cancel'");
    view2131296660 = view;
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
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed before the view references are dropped, so the buttons no longer call
    // into the activity.
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296660.setOnClickListener(null);
    view2131296660 = null;
  }
}
