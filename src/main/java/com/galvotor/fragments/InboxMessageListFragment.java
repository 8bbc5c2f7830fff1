/*
 * Lists messages addressed to the signed-in user. getBaseUri puts the filter and sort order into
 * the messages table URI. onCreateLoader records that URI and loads it with the list projection
 * into the ItemListAdapter. A tap starts MessageActivity for the tapped row.
 */
package com.galvotor.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.galvotor.activities.MessageActivity;
import com.galvotor.adapters.ItemListAdapter;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.DbConstants;
import com.galvotor.db.querybuilders.MessageQueryBuilder;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The messages sent to the user, newest first: subject and sender; a tap opens the message.
 */
public class InboxMessageListFragment extends BaseListFragment {
    @Override
    public Uri getBaseUri() {
        // These query parameters are appended to the table URI, so the filter and order travel
        // with it to the content provider.
        Map<String, Object> params = new HashMap<>();
        // The user id together with TYPE_USER limits rows to messages whose recipient is this
        // user.
        params.put(MessageQueryBuilder.TO_ID_PARAM, getConfig().getUserId());
        params.put(MessageQueryBuilder.TO_TYPE_ID_PARAM, DbConstants.TYPE_USER);
        params.put(MessageQueryBuilder.FULL_QUERY_PARAM, true);
        // Ordering by creation time descending puts the newest message at the top.
        params.put("order", "messages.created_on DESC");
        return UriUtils.appendParameters(getConfig().buildUri(ConferenceProvider.tableUri("messages")), params);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        // The URI is stored before the loader is created, so the value the base list keeps matches
        // the query that is running.
        setPrevUri(uri.toString());
        return new CursorLoader(getActivity(), uri, MessageQueryBuilder.LIST_PROJECTION, null, null, null);
    }

    @Override
    public void setupAdapter() {
        setAdapter(new ItemListAdapter(getActivity(), null, 0, 0, false));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        // The list's row id is the message id here, so it is passed on as a long.
        intent.putExtra(MessageActivity.MESSAGE_ID, id);
        startActivity(intent);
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
        return "/message/inbox";
    }
}
