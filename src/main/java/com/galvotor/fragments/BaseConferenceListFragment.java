/*
 * Base class for conference lists. It loads conferences through a CursorLoader, shows a load-more
 * footer, and asks subclasses for further pages as the user scrolls near the end. Page numbers
 * already requested are kept in the fragment's argument bundle, so each page is requested once.
 * Picking a conference stores its id in Config and returns the activity to its root screen.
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
import com.galvotor.adapters.ConferenceListAdapter;
import com.galvotor.db.models.Conference;
import com.galvotor.options.ConferenceOptions;
import com.galvotor.options.Options;

import java.util.ArrayList;

abstract public class BaseConferenceListFragment extends BaseListFragment {

    /**
     * Subclasses override this to fetch the given 1-based page; the base class does nothing.
     */
    public void loadMore(int page) {
        // no-op by default
    }

    @Override
    public void handleOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires when the last visible row is within five rows of the end. For example, first
        // 12 and visible 4 with total 20 gives 21, which is at least 20.
        if (firstVisibleItem + visibleItemCount + 5 >= totalItemCount) {
            // The key includes the concrete class name, so each subclass keeps its own record of
            // loaded pages.
            String key = this.getClass().getSimpleName() + "_LOADED_PAGES";
            ArrayList<Integer> loadedPages = getArgs().getIntegerArrayList(key);

            if (loadedPages == null) {
                loadedPages = new ArrayList<Integer>();
            }

            // pages hold 10 items each
            int page = totalItemCount / 10 + 1;

            // With 20 rows loaded, the page is 20/10+1 = 3, so page 3 is requested only if it is
            // not already in the list.
            if (page > 0 && !loadedPages.contains(page)) {
                loadMore(page);

                loadedPages.add(page);
                // Writing the list back into the arguments is what stops later scroll events from
                // requesting the same page again.
                getArgs().putIntegerArrayList(key, loadedPages);

                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void setupAdapter() {
        setAdapter(new ConferenceListAdapter(getActivity(), null, 0));
    }

    @Override
    public void setupMenuItems(Menu menu) {
        setupSearchMenuItem(menu);
    }

    @Override
    public FilterFragment getFilterFragment() {
        return new ConferenceFilterFragment();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Switches Config to the chosen conference before goRoot leaves the list.
        getConfig().setConferenceId(id);
        getBaseActivity().goRoot();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        final String cacheKey = uri.toString();
        setPrevUri(cacheKey);

        return new CursorLoader(getActivity(), uri, Conference.PROJECTION, null, null, null);
    }

    @Override
    public Options initOptions() {
        return new ConferenceOptions(getConfig());
    }

    public ConferenceOptions getConferenceOptions() {
        return (ConferenceOptions) getOptions();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);

        // Hides the indicator that handleOnScroll showed, once any load finishes.
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canShowSectionHeaders() {
        return false;
    }

    @Override
    public int getFooterLayoutResId() {
        return R.layout.list_view_load_more_footer;
    }

    @Override
    public String getScreenName() {
        return "/conference";
    }

}
