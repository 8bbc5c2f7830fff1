/*
 * A web view that shows the current conference's support URL when it is non-empty, and the
 * built-in default support address otherwise.
 */
package com.galvotor.fragments;

import android.text.TextUtils;

import com.galvotor.db.models.Conference;

public class HelpFragment extends ZWebViewFragment {

    @Override
    public String getURL() {
        String supportUrl = "https://support.vendor.example";
        final Conference conference = getConfig().getConference();

        // A null conference and an empty URL both keep the default.
        if (conference != null && !TextUtils.isEmpty(conference.getSupportUrl())) {
            supportUrl = conference.getSupportUrl();
        }

        return supportUrl;
    }

    @Override
    public String getScreenName() {
        return "/help";
    }

}
