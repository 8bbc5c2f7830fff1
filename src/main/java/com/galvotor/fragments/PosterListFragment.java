/*
 * Lists posters through the base list fragment. The loader queries the URI that buildUri() builds
 * from getBaseUri() and records it with setPrevUri. The adapter is created with the current
 * PosterOptions sort index and whether section headers fit that sort. A tap routes to the poster
 * by row id.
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

import com.galvotor.adapters.ItemListAdapter;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Poster;
import com.galvotor.options.Options;
import com.galvotor.options.PosterOptions;

/**
 * The conference's posters, sorted and searched through PosterOptions; a tap opens the poster.
 */
public class PosterListFragment extends BaseListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so setupMenuItems runs and the search item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void setupMenuItems(Menu menu) {
        setupSearchMenuItem(menu);
    }

    @Override
    public Uri getBaseUri() {
        return getConfig().buildUri(ConferenceProvider.tableUri("posters"));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        // Records, as a string, the exact URI this loader runs.
        setPrevUri(uri.toString());
        return new CursorLoader(getActivity(), uri, Poster.PROJECTION, null, null, null);
    }

    @Override
    public Options initOptions() {
        return new PosterOptions(getConfig());
    }

    @Override
    public void setupAdapter() {
        // The adapter starts with no cursor and the loader fills it. The sort index lets rows be
        // grouped to match the chosen sort.
        setAdapter(new ItemListAdapter(getActivity(), null, 0, getOptions().getSortIndex(), canShowSectionHeaders()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // id is the row id the adapter reports for the tapped position.
        getRouter().showPoster(id);
    }

    /**
     * Its rows come with the conference's data; the list has no sync of its own.
     */
    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "/poster";
    }
}
