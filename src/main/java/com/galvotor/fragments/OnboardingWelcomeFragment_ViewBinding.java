/*
 * Connects OnboardingWelcomeFragment to its layout. It requires the email field and the continue
 * button, wires the continue button to continueClicked, and wires skipClicked only when the layout
 * contains a skip button. unbind nulls the fields and removes the listeners it set. The button
 * views are kept only for that purpose, and unbind can be called once.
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
import com.galvotor.ui.ZButton;

public class OnboardingWelcomeFragment_ViewBinding implements Unbinder {
    private OnboardingWelcomeFragment target;

    private View continueButtonView;
    private View skipButtonView;

    @UiThread
    public OnboardingWelcomeFragment_ViewBinding(final OnboardingWelcomeFragment target, View source) {
        this.target = target;

        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        View view;
        // This lookup is required and throws if continue_btn is missing; the view is kept in
        // continueButtonView so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.continue_btn, "field 'continueButton' and method 'continueClicked'");
        target.continueButton = Utils.castView(view, R.id.continue_btn, "field 'continueButton'", ZButton.class);
        continueButtonView = view;
        // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap does not start
        // two lookup tasks.
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueClicked(p0);
      }
    });
        // The plain findViewById call makes skip_btn optional: when it is absent, no listener is
        // set and skipButtonView stays null.
        view = source.findViewById(R.id.skip_btn);
        if (view != null) {
            skipButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipClicked(p0);
      }
    });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        OnboardingWelcomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.continueButton = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
        // This null check matches the optional skip lookup in the constructor.
        if (skipButtonView != null) {
            skipButtonView.setOnClickListener(null);
            skipButtonView = null;
        }
    }
}
