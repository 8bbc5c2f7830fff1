/*
 * Binds event rows from a cursor into list_item_event views: the title, a time range and the
 * location formatted in the given time zone, plus an Event built from the row and stored on the
 * expander view. With headers on, a row shows a day header only if it is the first row or its day
 * differs from the previous row's day, which it finds by briefly moving the cursor back.
 * formatTimes is shared with EventRecyclerViewAdapter.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.db.models.Event;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.util.DateUtils;

/**
 * Event rows: title, time in the conference's time zone and location. With section headers on,
 * the first event of each day shows the day above it. Each row's expander carries its Event
 * under tag_event.
 */
public class EventListAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;
    /**
     * Stored only to be returned by getSortIndex.
     */
    private final int mSortIndex;
    private final boolean mShowHeaders;
    private final String mTimezone;

    public EventListAdapter(Context context, Cursor cursor, int flags, int sortIndex, boolean showHeaders, String timezone) {
        super(context, cursor, flags);
        mInflater = LayoutInflater.from(context);
        mSortIndex = sortIndex;
        mShowHeaders = showHeaders;
        mTimezone = timezone;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_item_event, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Event event = new Event();
        // A full Event is built from the same row so whoever handles the expander can read it
        // without another query.
        event.initFromRowSet(new AndroidDbRowSet(cursor));
        view.findViewById(R.id.expander).setTag(R.id.tag_event, event);

        String start = value(cursor, "start");
        String finish = value(cursor, "finish");
        ((TextView) view.findViewById(R.id.event_title)).setText(value(cursor, "title"));
        ((TextView) view.findViewById(R.id.event_time_value)).setText(formatTimes(start, finish, mTimezone));
        String location = value(cursor, "location");
        TextView locationView = (TextView) view.findViewById(R.id.event_location_value);
        locationView.setText(location);
        // An empty or null location hides its line instead of leaving a blank gap.
        locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);

        TextView header = (TextView) view.findViewById(R.id.list_section_header);
        String day = formatDay(start);
        boolean showHeader = false;
        // No start means no day, and so no header.
        if (mShowHeaders && day != null) {
            int position = cursor.getPosition();
            // Rows are compared by formatted day, so events on the same calendar day in the
            // conference time zone share one header; for example, 9:00 and 14:00 on one Monday
            // give a header only above the first. At position 0 the previous row is never read.
            showHeader = position == 0 || (cursor.moveToPrevious() && !day.equals(formatDay(value(cursor, "start"))));
            // Moves the cursor back to the row being bound, where the adapter left it.
            cursor.moveToPosition(position);
        }
        // Set even when hidden; visibility alone decides whether the header shows.
        header.setText(day);
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
    }

    private String formatDay(String start) {
        // Gives a full day name, short month and day, for example "Monday, Mar 4".
        return TextUtils.isEmpty(start) ? null : DateUtils.formatDate(start, mTimezone, "EEEE, MMM d");
    }

    /**
     * "Mon 9:00 AM - 10:30 AM" for an event with a start and a finish.
     */
    public static String formatTimes(String start, String finish, String timezone) {
        // Without a start there is no time text at all, even if a finish exists.
        if (TextUtils.isEmpty(start)) {
            return null;
        }
        String text = DateUtils.formatDate(start, timezone, "EEE h:mm a");
        if (!TextUtils.isEmpty(finish)) {
            // The finish omits the weekday, so an event ending on a later day still shows only its
            // end time.
            text += " - " + DateUtils.formatDate(finish, timezone, "h:mm a");
        }
        return text;
    }

    private static String value(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and an SQL NULL both give null.
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }
}
