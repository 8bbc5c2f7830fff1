/*
 * Lists open, non-parent conferences through a CursorLoader, using the sort option and search text
 * held by the hosting ConferenceListActivity. setupLoaderArgs copies those two values into a
 * Bundle, and buildUri turns the Bundle into a provider URI. The sort and search hooks restart the
 * loader with fresh arguments. Tapping a conference stores its id in Config and returns to the
 * root screen.
 */
package com.galvotor.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.ConferenceListActivity;
import com.galvotor.adapters.ConferenceListAdapter;
import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Conference;
import com.galvotor.util.Log;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

public class ConferenceListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "ConferenceListFragment";
    private static final int CONFERENCE_LIST_LOADER = 1;

    public static final int LIMIT = 1000;
    public static final String SORT_OPTION_ID = "sort_option_id";
    public static final String TERMS_PARAM = "terms";

    /**
     * Created in onActivityCreated and swapped with each new cursor; it holds a null cursor until
     * the first load finishes.
     */
    protected CursorAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses the loader with this id if one exists; otherwise it creates one with the current
        // arguments.
        getLoaderManager().initLoader(getLoaderId(), setupLoaderArgs(), this);
        mAdapter = new ConferenceListAdapter(getActivity(), null, 0);
        setListAdapter(mAdapter);
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity itself.
        return getActivity().getApplicationContext();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Config getConfig() {
        return getBaseActivity().getConfig();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        getConfig().setConferenceId(id);
        getBaseActivity().goRoot();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), buildUri(args), Conference.PROJECTION, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter keeps no reference to it after the loader releases it.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // After the swap, the loader's URI is rebuilt from the activity's current sort and search,
        // so a reload caused by content changes uses the current settings.
        mAdapter.swapCursor(cursor);

        // Set the URI so that it will "refresh"
        ((CursorLoader) loader).setUri(buildUri(setupLoaderArgs()));

        // The list should now be shown.
        setListShown(true);
    }

    public Uri buildUri(Bundle args) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("is_parent", 0);
        params.put("closed", false);
        // The sort id indexes Conference.SORT_OPTIONS; an id outside that list throws
        // IndexOutOfBoundsException.
        params.put("order", Conference.SORT_OPTIONS.get(args.getInt(SORT_OPTION_ID)));
        // Caps the result at 1000 rows.
        params.put("limit", LIMIT);

        String query = args.getString(TERMS_PARAM);

        // Terms are added only when non-empty, so a null or empty query lists conferences without
        // text filtering.
        if (!TextUtils.isEmpty(query)) {
            params.put("terms", query);
        }

        return UriUtils.appendParameters(getConfig().buildUri(ConferenceProvider.tableUri("galvotor", "conferences")), params);
    }

    public void onSortOptionsUpdated() {
        restartLoader();
    }

    public void onSearchQueryUpdated() {
        restartLoader();
    }

    public void onSearchQueryCleared() {
        restartLoader();
    }

    public void restartLoader() {
        // The progress view is swapped in only while the fragment is visible.
        if (isVisible()) {
            setListShown(false);
        }

        // Unlike initLoader, this discards the old loader and starts a new one with the new
        // arguments.
        getLoaderManager().restartLoader(getLoaderId(), setupLoaderArgs(), this);
    }

    public Bundle setupLoaderArgs() {
        Bundle args = new Bundle();
        // The host must be a ConferenceListActivity; any other activity makes this cast throw
        // ClassCastException.
        ConferenceListActivity activity = (ConferenceListActivity) getActivity();

        int currentSortItem = activity.getCurrentSortItem();
        String query = activity.getSearchQuery();
        Log.v(TAG, "Query = " + query);

        args.putInt(SORT_OPTION_ID, currentSortItem);
        args.putString(TERMS_PARAM, query);

        return args;
    }

    public int getLoaderId() {
        return CONFERENCE_LIST_LOADER;
    }

}
