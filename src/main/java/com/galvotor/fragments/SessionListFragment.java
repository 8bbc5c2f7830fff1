/*
 * Lists conference sessions as an event list. It picks the query type from the search and filter
 * state and syncs events on refresh. On an unfiltered load in the first sort order, it scrolls
 * down to where the upcoming top-level sessions begin. The jump happens at most once per fragment,
 * and the flag survives recreation through saved state.
 */
package com.galvotor.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.galvotor.asynctasks.SyncEventsTask;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Tag;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.util.UriUtils;

import java.util.List;

public class SessionListFragment extends BaseEventListFragment {

    private static final String JUMP_TO_CURRENT_SESSION = "jump_to_current_session";

    /**
     * Starts true for a new fragment. A restored state without the key reads false, so no jump
     * happens then.
     */
    private boolean jumpToCurrentSession = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            jumpToCurrentSession = savedInstanceState.getBoolean(JUMP_TO_CURRENT_SESSION, false);
        }
    }

    @Override
    public int getQueryType() {
        // Search terms give all sessions. Tag or track filters give parent sessions when the
        // conference hides child events on filter, otherwise all sessions. No filter gives parent
        // sessions.
        List<Tag> tags = getEventOptions().getTags();
        long trackId = getEventOptions().getTrackId();
        if (!TextUtils.isEmpty(getEventOptions().getTerms())) {
            return EventQueryBuilder.QUERY_TYPE_SESSIONS;

        } else if ((tags != null && !tags.isEmpty()) || trackId != -1) {
            if (getConfig().getConference().hideEventChildrenOnFilter()) {
                return EventQueryBuilder.QUERY_TYPE_PARENT_SESSIONS;
            } else {
                return EventQueryBuilder.QUERY_TYPE_SESSIONS;
            }
        } else {
            return EventQueryBuilder.QUERY_TYPE_PARENT_SESSIONS;
        }
    }

    @Override
    public String getSectionType() {
        return "UiSections::Events";
    }

    @Override
    public void refreshData() {
        // Runs SyncEventsTask through the base list's data sync.
        runDataSyncTask(new SyncEventsTask(getConfig()));
    }

    @Override
    public String getScreenName() {
        return "/event";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the flag keeps a rotation from scrolling the list again.
        outState.putBoolean(JUMP_TO_CURRENT_SESSION, jumpToCurrentSession);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        // If event options are not empty, we've set listView data, so don't
        // jump to current session
        if (data != null && data.getCount() > 0 && !getEventOptions().areFiltersApplied() &&
            (getEventOptions().getSortIndex() == 0)&& jumpToCurrentSession) {
            // Cleared before the lookup, so later loads keep the user's scroll position.
            jumpToCurrentSession = false;

            final int totalRows = data.getCount();

            Uri queryUri = UriUtils.appendParameter(ConferenceProvider.tableUri("events"),
                    "query_type", EventQueryBuilder.QUERY_TYPE_UPCOMING_SESSIONS);
            queryUri = UriUtils.appendParameter(queryUri, "parent_id", 0);
            queryUri = getOptions().buildUri(queryUri);
            // Counts upcoming sessions with parent_id 0 through a count(*) projection. The query
            // runs synchronously inside the load callback.
            Cursor topLevelCursor = getContext().getContentResolver().query(queryUri, new String[] {"count(*)" }, null, null, null);
            int totalTopRows = 0;
            if (topLevelCursor != null) {
                topLevelCursor.moveToFirst();
                // The count query yields one row, and the loop keeps the last value read.
                while (!topLevelCursor.isAfterLast()) {
                    totalTopRows = topLevelCursor.getInt(0);
                    topLevelCursor.moveToNext();
                }
                topLevelCursor.close();
            }

            // The offset is the total number of rows minus the upcoming top-level count. For
            // example, 120 rows with 30 upcoming gives 90, which scrolls smoothly. 250 rows with
            // 40 upcoming gives 210, which is over 100, so the list jumps there directly. When no
            // rows come before the upcoming ones, nothing moves.
            if (totalRows > totalTopRows) {
                int movePos = totalRows - totalTopRows;
                if (movePos > 100) {
                    getListView().setSelection(movePos);
                } else {
                    getListView().smoothScrollToPosition(movePos);
                }
            }
        }
    }
}
