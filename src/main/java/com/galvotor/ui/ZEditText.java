/*
 * Text field that adds nothing to AppCompatEditText; its three constructors pass straight through,
 * so it can stand wherever an AppCompatEditText can, in code or XML.
 */
package com.galvotor.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's text field.
 */
public class ZEditText extends AppCompatEditText {
    public ZEditText(Context context) {
        super(context);
    }

    public ZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
