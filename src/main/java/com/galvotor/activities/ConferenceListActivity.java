/*
 * Hosts the conference list as the home screen. It forwards search and sort changes to the
 * ConferenceListFragment in conference_list_fragment and refreshes conference data from the
 * network. The chosen sort index lives in mCurrentSortItem: the sort dialog opens with it, and the
 * fragment is told only when a different index is picked. Conference syncing runs on every resume
 * and from the refresh menu item.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galvotor.R;
import com.galvotor.asynctasks.SyncConferencesTask;
import com.galvotor.asynctasks.SyncExhibitorConferencesTask;
import com.galvotor.fragments.ConferenceListFragment;
import com.galvotor.fragments.SortOptionsDialogFragment;
import com.galvotor.interfaces.SortOptionsHandler;
import com.galvotor.util.Log;
import com.galvotor.util.NetworkUtils;
import com.galvotor.util.ToolbarUtils;

public class ConferenceListActivity extends BaseActivity
        implements SortOptionsHandler {
    private static final String TAG = "ConferenceListActivity";

    public static final String TAG_ALL = "all";
    public static final String TAG_SORT_OPTIONS_DIALOG = "sort_options_dialog";

    private int mCurrentSortItem = 0;

    public int getCurrentSortItem() {
        return mCurrentSortItem;
    }

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        // Each creation resets the active conference id to the native app's conference before the
        // layout is inflated.
        getConfig().setConferenceId(getConfig().getNativeAppConferenceId());
        setDefaultTitle(getConfig().t(R.string.conference_other));
        setContentView(R.layout.activity_conference_list);
    }

    @Override
    public void zOnResume() {
        super.zOnResume();

        syncConferences();
    }

    @Override
    public String getScreenName() {
        return "/conference";
    }

    @Override
    public String getCurrentFragmentTag() {
        return TAG_ALL;
    }

    @Override
    public boolean isHome() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conferences, menu);

        // Tints each item from the inflated conferences menu with the toolbar text color before
        // the base class handles the menu.
        for (int i = 0; i < menu.size(); i++) {
            ToolbarUtils.tintMenuIcon(menu.getItem(i),
                    getResources().getColor(R.color.toolbar_text_color));
        }

        boolean handled = super.onCreateOptionsMenu(menu);
        // Search setup runs after the base menu is created, and runs again whenever the query
        // changes or is cleared.
        setupActionBarForSearch();

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_sort) {
            showSortOptionsDialog();
            return true;
        } else if (id == R.id.menu_refresh) {
            syncConferences();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSearchQueryUpdated() {
        Log.v(TAG, "Query = " + getSearchQuery());

        setupActionBarForSearch();

        ConferenceListFragment listFragment =
                (ConferenceListFragment) getFragment(R.id.conference_list_fragment);
        // The fragment lookup may return null; in that case the query change shows only in the
        // action bar.
        if (listFragment != null) {
            listFragment.onSearchQueryUpdated();
        }
    }

    @Override
    public void onSearchQueryCleared() {
        Log.v(TAG, "Query = " + getSearchQuery());

        setupActionBarForSearch();

        ConferenceListFragment listFragment =
                (ConferenceListFragment) getFragment(R.id.conference_list_fragment);
        if (listFragment != null) {
            listFragment.onSearchQueryCleared();
        }
    }

    @Override
    public void handleSortSelection(int selectedSortItem) {
        // Picking the current option again does nothing, so the fragment is not re-sorted. For
        // example, with current 0, a selection of 0 is ignored, while a selection of 2 stores 2
        // and notifies the fragment.
        if (selectedSortItem != mCurrentSortItem) {
            mCurrentSortItem = selectedSortItem;

            ConferenceListFragment listFragment =
                    (ConferenceListFragment) getFragment(R.id.conference_list_fragment);
            if (listFragment != null) {
                listFragment.onSortOptionsUpdated();
            }
        }
    }

    /**
     * Unlike handleSortSelection, this only stores the index and never notifies the fragment.
     */
    public void setCurrentSortItem(int sortItem) {
        if (sortItem != mCurrentSortItem) {
            mCurrentSortItem = sortItem;
        }
    }

    @Override
    public void showSortOptionsDialog() {
        SortOptionsDialogFragment dialogFragment =
                SortOptionsDialogFragment.newInstance(
                    this,
                    SortOptionsDialogFragment.TYPE_CONFERENCES,
                    getCurrentSortItem());
        dialogFragment.show(getSupportFragmentManager(), TAG_SORT_OPTIONS_DIALOG);
    }

    public void syncConferences() {
        // When the device is offline nothing is synced and no message is shown. Exhibitor apps use
        // the exhibitor-specific sync task instead of the general one.
        if (NetworkUtils.isDeviceOnline(getApplicationContext())) {
            if (getConfig().getAppInfo().isExhibitorApp()) {
                new SyncExhibitorConferencesTask(getConfig()).execute();
            } else {
                new SyncConferencesTask(getConfig()).execute();
            }
        }
    }
}
