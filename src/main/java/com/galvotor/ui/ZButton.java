/*
 * Button that adds nothing to AppCompatButton; its three constructors pass straight through, so it
 * can stand wherever an AppCompatButton can, in code or layout XML.
 */
package com.galvotor.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button.
 */
public class ZButton extends AppCompatButton {
    public ZButton(Context context) {
        super(context);
    }

    public ZButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
