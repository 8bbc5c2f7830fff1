/*
 * Lists the user's unavailable meeting time slots. Each row shows its start and finish times,
 * formatted in the conference's timezone. The slots come from the meeting_time_slots table through
 * a CursorLoader into a SimpleCursorAdapter.
 */
package com.galvotor.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.galvotor.adapters.EventListAdapter;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.MeetingTimeSlot;

/**
 * The hours in which the user is not available for meetings.
 */
public class MeetingTimeSlotListFragment extends BaseListFragment {
    @Override
    public Uri getBaseUri() {
        // The table URI goes through getConfig().buildUri, like the other conference lists.
        return getConfig().buildUri(ConferenceProvider.tableUri("meeting_time_slots"));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        // The URI is stored before the loader is created, so the base list's record matches the
        // running query.
        setPrevUri(uri.toString());
        return new CursorLoader(getActivity(), uri, MeetingTimeSlot.PROJECTION, null, null, null);
    }

    @Override
    public void setupAdapter() {
        // The adapter starts with no cursor, and the flag value 0 sets no adapter flags. COL_START
        // mapped to text1 only marks which view to bind; the binder fills it.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1,
                null, new String[]{MeetingTimeSlot.COL_START}, new int[]{android.R.id.text1}, 0);
        // The timezone is read once, when the adapter is built, and used for every row.
        final String timezone = getConfig().getConference().getTimezone();
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                ((TextView) view).setText(EventListAdapter.formatTimes(
                        cursor.getString(cursor.getColumnIndex(MeetingTimeSlot.COL_START)),
                        cursor.getString(cursor.getColumnIndex(MeetingTimeSlot.COL_FINISH)), timezone));
                // Returning true tells the adapter this row is bound, so it does not also write
                // the raw start value into the view.
                return true;
            }
        });
        setAdapter(adapter);
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "/meeting_time_slot/unavailable";
    }
}
