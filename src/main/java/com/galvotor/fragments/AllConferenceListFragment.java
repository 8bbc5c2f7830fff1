/*
 * Lists every open conference that is not a parent, with no order or limit. It starts a conference
 * sync each time the activity is created, and runDataSyncTask in BaseListFragment reloads the list
 * once that sync ends.
 */
package com.galvotor.fragments;

import android.net.Uri;
import android.os.Bundle;

import com.galvotor.asynctasks.SyncConferencesTask;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

public class AllConferenceListFragment extends BaseConferenceListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A conference sync starts each time the activity is created, including after recreation.
        refreshData();
    }

    @Override
    public Uri getBaseUri() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Same open, non-parent filter as ConferenceListFragment, but with no order or limit.
        params.put("is_parent", 0);
        params.put("closed", false);

        return UriUtils.appendParameters(getConfig().buildUri(ConferenceProvider.tableUri("galvotor", "conferences")), params);
    }

    @Override
    public void refreshData() {
        // The task is built from the current config on every call, so the refresh at creation and
        // a refresh from the menu run the same sync.
        runDataSyncTask(new SyncConferencesTask(getConfig()));
    }

}
