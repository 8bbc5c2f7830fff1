/*
 * Base class for event lists. It loads sessions through a CursorLoader over the events table, with
 * the query type taken from getQueryType so subclasses can change what is fetched. EventOptions
 * holds the sort, tags, track and day, and these decide the adapter's section grouping and whether
 * filters count as active. Tapping a row opens the event or meeting screen, depending on the row's
 * Event.
 */
package com.galvotor.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.galvotor.R;
import com.galvotor.adapters.EventListAdapter;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.ConferenceDay;
import com.galvotor.db.models.Event;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.options.EventOptions;
import com.galvotor.options.Options;
import com.galvotor.util.UriUtils;

public abstract class BaseEventListFragment extends BaseListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void setupMenuItems(Menu menu) {
        setupFilterMenuItem(menu);
        setupSearchMenuItem(menu);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        View expanderBar = v.findViewById(R.id.expander);
        // The Event is read from the tag stored on the row's expander view, not from the cursor.
        Event event = (Event) expanderBar.getTag(R.id.tag_event);

        // Only an isMeeting value of exactly 1 opens the meeting screen; any other value opens the
        // event screen.
        if (event.getIsMeeting() != 1) {
            getRouter().showEvent(id);
        } else {
            getRouter().showMeeting(id);
        }
    }

    @Override
    public FilterFragment getFilterFragment() {
        return new EventFilterFragment();
    }

    @Override
    public void setupAdapter() {
        // The adapter gets the sort index and header flag when it is created, along with the
        // conference's timezone.
        setAdapter(new EventListAdapter(getActivity(), null, 0, getOptions().getSortIndex(), canShowSectionHeaders(), getConfig().getConference().getTimezone()));
    }

    @Override
    public Uri getBaseUri() {
        return UriUtils.appendParameter(ConferenceProvider.tableUri("events"), "query_type", getQueryType());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        final String cacheKey = uri.toString();
        setPrevUri(cacheKey);

        return new CursorLoader(getActivity(), uri, EventQueryBuilder.SESSIONS_PROJECTION, null, null, null);
    }

    @Override
    public Options initOptions() {
        return new EventOptions(getConfig(), ignoreCurrentDayCheck());
    }

    public EventOptions getEventOptions() {
        return (EventOptions) getOptions();
    }

    @Override
    public boolean canShowSectionHeaders() {
        // Section headers are off for sort index 3 and for the index equal to the size of
        // Event.SORT_OPTIONS; every other index shows them.
        return getOptions().getSortIndex() != 3 && getOptions().getSortIndex() != Event.SORT_OPTIONS.size();
    }

    @Override
    public boolean areFiltersActive() {
        // Counts each tag, a track other than -1, and a day with a non-zero index. For example, no
        // tags, track 5 and day index 0 give a count of 1, so filters are active.
        int count = getOptions().getTags().size();

        if (getEventOptions().getTrackId() != -1) {
            ++count;
        }

        ConferenceDay conferenceDay = getEventOptions().getConferenceDay();

        if (conferenceDay != null && conferenceDay.getIndex() != 0) {
            ++count;
        }

        return count > 0;
    }

    public int getQueryType() {
        return EventQueryBuilder.QUERY_TYPE_SESSIONS;
    }

    /**
     * Passed to EventOptions when it is created; subclasses return true to skip its current-day
     * check.
     */
    public boolean ignoreCurrentDayCheck() {
        return false;
    }

}
