/*
 * Writes one message's sender, creation time and body into the message screen's views. The time is
 * converted into the conference's time zone, which is read from the activity's config.
 */
package com.galvotor.binders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.MessageActivity;
import com.galvotor.db.models.Message;
import com.galvotor.util.DateUtils;

/**
 * Fills the message screen: sender, time (in the conference's time zone) and body.
 */
public class MessageDataBinder {
    private final Context mContext;

    public MessageDataBinder(Context context) {
        mContext = context;
    }

    public void bindMessageFragment(ViewGroup root, MessageActivity activity, Message message) {
        ((TextView) root.findViewById(R.id.message_from)).setText(message.getFromDisplayValue());
        String time = message.getCreatedOn();
        // An empty or null time skips formatting and is passed to the view unchanged.
        if (!TextUtils.isEmpty(time)) {
            // The pattern gives an abbreviated month, the day, the year and a 12-hour time with an
            // AM or PM marker.
            time = DateUtils.formatDate(time, activity.getConfig().getConference().getTimezone(),
                    "MMM d, yyyy h:mm a");
        }
        ((TextView) root.findViewById(R.id.message_time)).setText(time);
        // The body is HTML and is rendered into styled text; an empty or null body shows an empty
        // string instead.
        String content = message.getContent();
        ((TextView) root.findViewById(R.id.message_body)).setText(
                TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
    }
}
