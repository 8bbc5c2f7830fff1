/*
 * Narrows the attendee list to speakers by adding query_type to the parent's base URI; everything
 * else is inherited.
 */
package com.galvotor.fragments;

import android.net.Uri;

import com.galvotor.db.querybuilders.UserQueryBuilder;
import com.galvotor.util.UriUtils;

/**
 * The attendees who speak at a session.
 */
public class SpeakerListFragment extends AttendeeListFragment {
    @Override
    public Uri getBaseUri() {
        return UriUtils.appendParameter(super.getBaseUri(), "query_type", UserQueryBuilder.QUERY_TYPE_SPEAKERS);
    }

    @Override
    public String getScreenName() {
        return "/speaker";
    }
}
