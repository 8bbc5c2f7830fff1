/*
 * Lists upcoming, open, non-parent conferences. It supplies a filtered content URI and starts
 * SyncUpcomingConferencesTask runs through runDataSyncTask. refreshData asks for page 1, loadMore
 * asks for the given page, and a search passes the query instead. onActivityCreated triggers a
 * refresh so data loads as soon as the screen appears.
 */
package com.galvotor.fragments;

import android.net.Uri;
import android.os.Bundle;

import com.galvotor.asynctasks.SyncUpcomingConferencesTask;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Conference;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

public class UpcomingConferenceListFragment extends BaseConferenceListFragment {
    public UpcomingConferenceListFragment() {
    }

    @Override
    public void loadMore(int page) {
        runDataSyncTask(new SyncUpcomingConferencesTask(getConfig(), page));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshData();
    }

    @Override
    public Uri getBaseUri() {
        Map<String,Object> params = new HashMap<>();

        params.put("is_parent", 0);
        params.put("closed", false);
        params.put("upcoming", true);

        // Sorts by the first entry of Conference.SORT_OPTIONS.
        params.put("order", Conference.SORT_OPTIONS.get(0));

        Uri uri = getConfig().buildUri(ConferenceProvider.tableUri("galvotor", "conferences"));

        // Appends the four filter entries as parameters to the conferences table URI built for the
        // current config.
        return UriUtils.appendParameters(uri, params);
    }

    @Override
    public void refreshData() {
        runDataSyncTask(new SyncUpcomingConferencesTask(getConfig(), 1));
    }

    @Override
    public void onSearchSubmitted(String query) {
        runDataSyncTask(new SyncUpcomingConferencesTask(getConfig(), query));
    }
}
