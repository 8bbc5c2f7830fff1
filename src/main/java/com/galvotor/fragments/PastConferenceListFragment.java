/*
 * Lists past conferences. Each refresh, page load or search runs a SyncPastConferencesTask, and
 * getBaseUri builds the provider query for closed, past, non-parent conferences in the second sort
 * order. refreshData runs automatically once the activity is created, starting from page 1.
 */
package com.galvotor.fragments;

import android.net.Uri;
import android.os.Bundle;

import com.galvotor.asynctasks.SyncPastConferencesTask;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Conference;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

public class PastConferenceListFragment extends BaseConferenceListFragment {
    public void loadMore(int page) {
        runDataSyncTask(new SyncPastConferencesTask(getConfig(), page));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshData();
    }

     /**
      * The is_parent, closed and past filters are appended to the conferences table URI;
      * SORT_OPTIONS.get(1) takes the second entry, so reordering that list changes this sort.
      */
     public Uri getBaseUri() {
        Map params = new HashMap();
        params.put("is_parent", 0);
        params.put("closed", false);
        params.put("past", true);
        params.put("order", Conference.SORT_OPTIONS.get(1));
        return UriUtils.appendParameters(
                getConfig().buildUri(
                        ConferenceProvider.tableUri("galvotor", "conferences")), params);
    }

    public void refreshData() {
        runDataSyncTask(new SyncPastConferencesTask(getConfig(), 1));
    }

    /**
     * Search uses the task's query constructor in place of a page number.
     */
    public void onSearchSubmitted(String query) {
        runDataSyncTask(new SyncPastConferencesTask(getConfig(), query));
    }
}
