/*
 * Lists the user's pending survey targets from the pending_survey_targets table. A tap builds the
 * target from the cursor row and opens its survey link through the router.
 */
package com.galvotor.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.galvotor.adapters.ItemListAdapter;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.PendingSurveyTarget;
import com.galvotor.dbext.AndroidDbRowSet;

/**
 * The surveys the user still has to answer (about sessions they attended, or the conference);
 * a tap opens the survey.
 */
public class PendingSurveyTargetListFragment extends BaseListFragment {
    @Override
    public Uri getBaseUri() {
        return getConfig().buildUri(ConferenceProvider.tableUri("pending_survey_targets"));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = buildUri();
        setPrevUri(uri.toString());
        // The loader projection must match what PendingSurveyTarget.createFromRowSet reads in
        // onListItemClick.
        return new CursorLoader(getActivity(), uri, PendingSurveyTarget.PROJECTION, null, null, null);
    }

    @Override
    public void setupAdapter() {
        setAdapter(new ItemListAdapter(getActivity(), null, 0, 0, false));
    }

    /**
     * The survey link carries the target's id, so the answer counts for it.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter's item at a position is the cursor moved to that row, so it can be read
        // directly here.
        Cursor cursor = (Cursor) l.getItemAtPosition(position);
        PendingSurveyTarget target = PendingSurveyTarget.createFromRowSet(new AndroidDbRowSet(cursor), false);
        // The survey title becomes the screen title. For a link L and target id 12, the opened
        // address is L?survey_target_id=12.
        getRouter().showLink(target.surveyTitle, target.getSurveyLinkUrl() + "?survey_target_id=" + target.getId());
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
        return "/survey_target/pending";
    }
}
