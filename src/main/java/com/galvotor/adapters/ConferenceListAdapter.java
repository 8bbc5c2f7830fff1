/*
 * Binds each row of a conference cursor to a list item: newView inflates the row layout, and
 * bindView fills the logo, name, subdomain label and date range by looking up columns by name. The
 * cursor must therefore expose _id, timezone, icon_uri, name, subdomain, start and finish columns.
 * Each bound view keeps the row's _id as its tag, so code holding the view can tell which
 * conference it shows.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.util.DateUtils;
import com.galvotor.util.IconLoader;

public class ConferenceListAdapter extends CursorAdapter {
    private static final String TAG = "ConferenceListAdapter";

    private IconLoader mIconLoader;
    private final LayoutInflater mInflater;

    public ConferenceListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = LayoutInflater.from(context);
        // One IconLoader serves every row of this adapter and is given the default conference logo
        // resource.
        mIconLoader = new IconLoader(context, R.drawable.default_conference_logo);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String timezone = cursor.getString(cursor.getColumnIndex("timezone"));

        ImageView conferenceLogo = (ImageView) view.findViewById(R.id.conference_logo);
        String icon = cursor.getString(cursor.getColumnIndex("icon_uri"));

        mIconLoader.load(icon, conferenceLogo);

        TextView conferenceTitle = (TextView) view.findViewById(R.id.conference_title);
        conferenceTitle.setText(cursor.getString(
                cursor.getColumnIndex("name")));

        TextView subdomain = (TextView) view.findViewById(R.id.conference_subdomain);
        subdomain.setText(
                cursor.getString(cursor.getColumnIndex("subdomain")) + ".events.example");

        TextView date = (TextView) view.findViewById(R.id.conference_date);
        String start = cursor.getString(cursor.getColumnIndex("start"));
        String finish = cursor.getString(cursor.getColumnIndex("finish"));

        // let's just make sure we have both a start and finish date before trying to format
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(finish)) {
            // Both ends are formatted with the same pattern in the row's own timezone and shown as
            // two dates joined by " - ".
            String formattedStart =
                    DateUtils.formatDate(start, timezone, "MMM d, yyyy");
            String formattedFinish =
                    DateUtils.formatDate(finish, timezone, "MMM d, yyyy");
            // Visibility is set in both branches because views are recycled: a view hidden for a
            // row without dates must be shown again for a row that has them.
            date.setVisibility(View.VISIBLE);
            date.setText(formattedStart + " - " + formattedFinish);
        }
        else {
            date.setVisibility(View.GONE);
        }

        // The tag is overwritten on every bind, so a recycled view always carries the id of the
        // row it now displays.
        view.setTag(id);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving it to the list to add the view.
        return mInflater.inflate(R.layout.list_item_conference, parent, false);
    }
}
