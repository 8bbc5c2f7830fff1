/*
 * Narrows the poster list by adding the discover parameters after everything PosterListFragment's
 * buildUri adds.
 */
package com.galvotor.fragments;

import android.net.Uri;

import com.galvotor.util.UriUtils;

/**
 * The posters list of DISCOVER_POSTERS_VIEW: the posters tagged with one of the user's tags.
 */
public class DiscoverPosterListFragment extends PosterListFragment {
    @Override
    public Uri buildUri() {
        return UriUtils.appendParameters(super.buildUri(), DiscoverFragment.discoverParams(getConfig()));
    }
}
