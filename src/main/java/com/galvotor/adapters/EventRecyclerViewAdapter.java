/*
 * Shows schedule rows as cards in the list_item_event layout, binding the title, time range and
 * location from the cursor. The time zone comes from the conference held in the hosting activity's
 * config, so the adapter's context must be a BaseActivity. Each card's click handler captures the
 * row's id and whether it is a meeting, then asks the router to open either a meeting or an event.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.util.UIUtils;

/**
 * The user's schedule as cards: title, time and location; a tap opens the event (or meeting).
 */
public class EventRecyclerViewAdapter extends CursorRecyclerViewAdapter<EventRecyclerViewAdapter.ViewHolder> {
    public EventRecyclerViewAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // Read during binding, not in the click handler, because the cursor will have moved to
        // other rows by the time a tap happens.
        final long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int isMeetingIndex = cursor.getColumnIndex("is_meeting");
        // A missing is_meeting column or any value other than 1 counts as an event.
        final boolean isMeeting = isMeetingIndex >= 0 && cursor.getInt(isMeetingIndex) == 1;
        // This cast requires the context passed to the constructor to be a BaseActivity.
        BaseActivity activity = (BaseActivity) getContext();
        String timezone = activity.getConfig().getConference().getTimezone();
        holder.title.setText(value(cursor, "title"));
        holder.time.setText(EventListAdapter.formatTimes(value(cursor, "start"), value(cursor, "finish"), timezone));
        String location = value(cursor, "location");
        holder.location.setText(location);
        // Visibility is set on every bind because recycled holders keep the state of their
        // previous row.
        holder.location.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is looked up from the tapped view instead of being kept from
                // binding.
                BaseActivity host = (BaseActivity) UIUtils.getActivity(view);
                if (isMeeting) {
                    host.getRouter().showMeeting(id);
                } else {
                    host.getRouter().showEvent(id);
                }
            }
        });
    }

    private static String value(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }

    /**
     * Holds the three text views so each bind skips findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;
        TextView location;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.event_title);
            time = (TextView) view.findViewById(R.id.event_time_value);
            location = (TextView) view.findViewById(R.id.event_location_value);
        }
    }
}
