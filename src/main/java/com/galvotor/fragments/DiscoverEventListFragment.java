/*
 * Narrows the session list by adding the discover parameters after everything
 * SessionListFragment's buildUri adds.
 */
package com.galvotor.fragments;

import android.net.Uri;

import com.galvotor.util.UriUtils;

/**
 * The events list of DISCOVER_EVENTS_VIEW: the sessions tagged with one of the user's tags.
 */
public class DiscoverEventListFragment extends SessionListFragment {
    @Override
    public Uri buildUri() {
        return UriUtils.appendParameters(super.buildUri(), DiscoverFragment.discoverParams(getConfig()));
    }
}
