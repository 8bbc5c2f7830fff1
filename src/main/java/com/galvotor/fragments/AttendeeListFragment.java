/*
 * Shows the users table as a searchable list. The base URI names the table, BaseListFragment's
 * buildUri adds the options' and the config's parameters, and the CursorLoader reads the
 * User.PROJECTION columns from ConferenceProvider.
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
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.User;
import com.galvotor.options.Options;
import com.galvotor.options.UserOptions;

/**
 * The conference's attendees, sorted and searched through UserOptions; a tap opens the attendee
 * (or the lead, in an exhibitor's app).
 */
public class AttendeeListFragment extends BaseListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for the fragment, so the search item
        // from setupMenuItems would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void setupMenuItems(Menu menu) {
        setupSearchMenuItem(menu);
    }

    @Override
    public Uri getBaseUri() {
        return getConfig().buildUri(ConferenceProvider.tableUri("users"));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        // Records the exact URI this loader queries, so getPrevUri returns the latest query.
        setPrevUri(uri.toString());
        return new CursorLoader(getActivity(), uri, User.PROJECTION, null, null, null);
    }

    @Override
    public Options initOptions() {
        return new UserOptions(getConfig());
    }

    @Override
    public void setupAdapter() {
        // The sort index and the header choice are read once, when the adapter is built from the
        // options restored in onCreate.
        setAdapter(new ItemListAdapter(getActivity(), null, 0, getOptions().getSortIndex(), canShowSectionHeaders()));
    }

    /**
     * Letter headers go with the sort by first name, whose initials the rows start with.
     */
    @Override
    public boolean canShowSectionHeaders() {
        return getOptions().getSortIndex() == 0;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The router gets the clicked row id together with TYPE_USER and picks the screen from
        // them.
        getRouter().showItem(id, DbConstants.TYPE_USER);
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
        return "/user";
    }
}
