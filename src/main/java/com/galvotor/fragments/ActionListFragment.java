/*
 * Lists pending actions from the provider's actions table and lets the user retry them by
 * requesting a manual sync. A CursorLoader feeds the ActionListAdapter. The retry menu item only
 * calls refreshData, which hands the work to the sync framework and returns without touching the
 * list.
 */
package com.galvotor.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.galvotor.R;
import com.galvotor.adapters.ActionListAdapter;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.querybuilders.ActionQueryBuilder;
import com.galvotor.options.ActionOptions;
import com.galvotor.options.Options;
import com.galvotor.syncadapters.BaseSyncAdapter;
import com.galvotor.util.ToolbarUtils;
import com.galvotor.util.UriUtils;

public class ActionListFragment extends BaseListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the options-menu callbacks are not invoked, so the retry item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void setupMenuItems(Menu menu) {
        MenuItem item = menu.add(0, R.id.menu_action_retry, 0, getConfig().t(R.string.actions_retry));
        item.setIcon(R.drawable.ic_action_refresh);

        // The icon goes in the toolbar when there is room.
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Tints the refresh icon with the toolbar text color so it matches the rest of the
        // toolbar.
        ToolbarUtils.tintMenuIcon(item, getResources().getColor(R.color.toolbar_text_color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_action_retry:
                refreshData();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupAdapter() {
        // The adapter starts with a null cursor; rows arrive later from the loader.
        setAdapter(new ActionListAdapter(getBaseActivity(), null, 0));
    }

    @Override
    public Uri getBaseUri() {
        // Adds full_query=true to the actions table URI.
        return UriUtils.appendParameter(ConferenceProvider.tableUri("actions"), "full_query", true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        final String cacheKey = uri.toString();
        // Records the exact URI string of this load as the previous-URI key.
        setPrevUri(cacheKey);

        return new CursorLoader(getActivity(), uri, ActionQueryBuilder.ACTIONS_PROJECTION, null, null, null);
    }

    @Override
    public Options initOptions() {
        return new ActionOptions(getConfig());
    }

    @Override
    public void refreshData() {
        // These extras tell the sync adapter which conference to sync, that the user asked for the
        // sync, and which sync type to run.
        Bundle extras = new Bundle();
        extras.putLong(BaseSyncAdapter.CONFERENCE_ID_KEY, getConfig().getConferenceId());
        extras.putBoolean(BaseSyncAdapter.MANUAL_SYNC_KEY, true);
        extras.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1700);
        // requestSync is asynchronous: it returns before any data is fetched, so nothing in the
        // list changes here.
        ContentResolver.requestSync(getConfig().getAccount(),
                "com.galvotor.mrsspring14.contentproviders.ConferenceProvider", extras);
    }

    @Override
    public boolean canShowSectionHeaders() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "/pending_actions";
    }

}
