package com.galvotor.fragments;

/**
 * Opens the link_url argument in the app.
 */
public class LinkFragment extends ZWebViewFragment {
    public static final String LINK_URL = "link_url";

    @Override
    public String getURL() {
        return getFragmentArgs().getString(LINK_URL);
    }
}
