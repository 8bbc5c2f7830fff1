/*
 * Lists exhibitors or, when getSponsor returns 1, sponsors. The query type is fixed in the base
 * URI, buildUri adds the options' and config's parameters, and the loader asks the provider for
 * five columns.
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
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.querybuilders.ExhibitorQueryBuilder;
import com.galvotor.options.ExhibitorOptions;
import com.galvotor.options.Options;
import com.galvotor.util.UriUtils;

/**
 * The conference's exhibitors with their booths, sorted and searched through ExhibitorOptions; a
 * tap opens the exhibitor.
 */
public class ExhibitorListFragment extends BaseListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's menu callbacks are never called, so the search item from
        // setupMenuItems would not be added.
        setHasOptionsMenu(true);
    }

    @Override
    public void setupMenuItems(Menu menu) {
        setupSearchMenuItem(menu);
    }

    /**
     * 1 for the sponsors' list, 0 for the exhibitors'.
     */
    public int getSponsor() {
        return 0;
    }

    @Override
    public Uri getBaseUri() {
        // Any value other than 1 selects the exhibitors' query type; for example, 0 gives
        // QUERY_TYPE_EXHIBITORS.
        return UriUtils.appendParameter(getConfig().buildUri(ConferenceProvider.tableUri("exhibitors")),
                "query_type", getSponsor() == 1 ? ExhibitorQueryBuilder.QUERY_TYPE_SPONSORS
                        : ExhibitorQueryBuilder.QUERY_TYPE_EXHIBITORS);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        setPrevUri(uri.toString());
        // Only these five columns come back from the provider, so they are all the rows can read.
        return new CursorLoader(getActivity(), uri, new String[]{Exhibitor.COL_ID, Exhibitor.A_COL_NAME,
                Exhibitor.A_COL_ICON_URI, Exhibitor.COL_BOOTH, Exhibitor.A_COL_SPONSORSHIP_NAME}, null, null, null);
    }

    @Override
    public Options initOptions() {
        return new ExhibitorOptions(getConfig());
    }

    @Override
    public void setupAdapter() {
        // The sort index and the header choice are read once, when the adapter is built from the
        // options restored in onCreate.
        setAdapter(new ItemListAdapter(getActivity(), null, 0, getOptions().getSortIndex(), canShowSectionHeaders()));
    }

    /**
     * Letter headers go with the sort by name.
     */
    @Override
    public boolean canShowSectionHeaders() {
        return getOptions().getSortIndex() == 0;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The router gets the same sponsor value that chose the query type.
        getRouter().showExhibitor(id, getSponsor());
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
        return "/exhibitor/exhibitor";
    }
}
