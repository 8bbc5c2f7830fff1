/*
 * Shows HTML handed over in the fragment arguments instead of loading a page.
 */
package com.galvotor.fragments;

import android.webkit.WebView;

/**
 * Shows the HTML of the content argument.
 */
public class HtmlFragment extends ZWebViewFragment {
    public static final String CONTENT = "content";

    @Override
    public String getURL() {
        return null;
    }

    @Override
    public void load(WebView webView) {
        // A missing content argument loads an empty page. With a null base URL, relative links in
        // the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL(null, getFragmentArgs().getString(CONTENT, ""), "text/html", "utf-8", null);
    }

    @Override
    public String getScreenName() {
        return "/html";
    }
}
