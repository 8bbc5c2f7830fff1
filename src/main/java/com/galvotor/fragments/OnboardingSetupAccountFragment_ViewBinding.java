/*
 * Binds eleven views from an inflated layout into the fields of an OnboardingSetupAccountFragment,
 * and later clears them. The constructor looks up each view by resource id and casts it to the
 * field's type. unbind drops the fragment reference and nulls the same fields, so it can run only
 * once after the constructor, and a second call throws.
 */
package com.galvotor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvotor.R;

public class OnboardingSetupAccountFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs; null afterwards marks the binding as cleared.
     */
    private OnboardingSetupAccountFragment target;

    @UiThread
    public OnboardingSetupAccountFragment_ViewBinding(OnboardingSetupAccountFragment target, View source) {
        this.target = target;

        // Every lookup in this constructor is required: Utils.findRequiredViewAsType throws if the
        // id is absent from source or the view has a different type, and the quoted field name
        // goes into that error message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.emailBtn = Utils.findRequiredViewAsType(source, R.id.email_btn, "field 'emailBtn'", RadioButton.class);
        target.smsBtn = Utils.findRequiredViewAsType(source, R.id.sms_btn, "field 'smsBtn'", RadioButton.class);
        target.infoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'infoIcon'", TextView.class);
        target.verifyWith = Utils.findRequiredViewAsType(source, R.id.verify_with, "field 'verifyWith'", TextView.class);
        target.sendLinkBtn = Utils.findRequiredViewAsType(source, R.id.send_link_btn, "field 'sendLinkBtn'", Button.class);
        target.resendLinkBtn = Utils.findRequiredViewAsType(source, R.id.resend_link_btn, "field 'resendLinkBtn'", TextView.class);
        target.iKnowMyPasswordBtn = Utils.findRequiredViewAsType(source, R.id.i_know_my_password_btn, "field 'iKnowMyPasswordBtn'", TextView.class);
        target.iKnowMyPasswordLargeBtn = Utils.findRequiredViewAsType(source, R.id.i_know_my_password_large_btn, "field 'iKnowMyPasswordLargeBtn'", TextView.class);
        target.bottomButtonsLayout = Utils.findRequiredViewAsType(source, R.id.bottom_buttons_layout, "field 'bottomButtonsLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnboardingSetupAccountFragment target = this.target;
        // Reading target into a local, checking it and then nulling the field makes unbind
        // single-use: a second call throws IllegalStateException instead of touching the fragment
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.subtitle = null;
        target.emailBtn = null;
        target.smsBtn = null;
        target.infoIcon = null;
        target.verifyWith = null;
        target.sendLinkBtn = null;
        target.resendLinkBtn = null;
        target.iKnowMyPasswordBtn = null;
        target.iKnowMyPasswordLargeBtn = null;
        target.bottomButtonsLayout = null;
    }
}
