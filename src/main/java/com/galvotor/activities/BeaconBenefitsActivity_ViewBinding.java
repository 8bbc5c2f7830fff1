/*
 * Wires the ok and cancel buttons of BeaconBenefitsActivity to onOkClicked and onCancelClicked
 * through debouncing click listeners. It keeps each button so unbind can remove its listener.
 */
package com.galvotor.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class BeaconBenefitsActivity_ViewBinding implements Unbinder {
  private BeaconBenefitsActivity target;

  private View view2131296868;

  private View view2131296343;

  @UiThread
  public BeaconBenefitsActivity_ViewBinding(BeaconBenefitsActivity target) {
    // Defaults the search root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeaconBenefitsActivity_ViewBinding(final BeaconBenefitsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source view, so a layout without
    // ok_button fails at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOkClicked'");
    view2131296868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClicked'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BeaconBenefitsActivity target = this.target;
    // Clearing target first makes unbind one-shot: a repeat call throws instead of touching view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296868.setOnClickListener(null);
    view2131296868 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
  }
}
