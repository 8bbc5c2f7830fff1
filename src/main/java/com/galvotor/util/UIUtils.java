/*
 * Small view helpers: finding the Activity behind a view or context, hiding the soft keyboard,
 * styling text as a link and turning HTML into trimmed plain text.
 */
package com.galvotor.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class UIUtils {

    public static Activity getActivity(View view) {
        return getActivity(view.getContext());
    }

    /**
     * Unwraps context wrappers (such as a themed context) down to the activity, or null.
     */
    public static Activity getActivity(Context context) {
        // The loop stops at the first context that is not a wrapper, such as the application
        // context, and then returns null. An Activity is itself a ContextWrapper, so it is caught
        // inside the loop.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows the text underlined in the link colour; the click itself is the caller's listener.
     */
    public static void makeTextViewHyperlink(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The link colours are a ColorStateList, so the pressed and other states keep their link
        // colours.
        textView.setTextColor(textView.getLinkTextColors());
    }

    public static String htmlToText(String html) {
        if (html == null) {
            return null;
        }
        // Trimming removes the whitespace that block tags and line breaks leave at either end of
        // the converted text.
        return Html.fromHtml(html).toString().trim();
    }
}
