/*
 * Renders a feed entry that has no URL. getURL returns null, and load writes HTML built from the
 * fragment's arguments into the WebView.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * A feed entry handed over whole as the arguments: its title (feed_entry_title) and the entry's
 * other text values, shown as a page.
 */
public class FeedEntryFragment extends ZWebViewFragment {
    public static final String FEED_ENTRY_TITLE = "feed_entry_title";

    @Override
    public String getURL() {
        return null;
    }

    @Override
    public void load(WebView webView) {
        Bundle args = getFragmentArgs();
        StringBuilder html = new StringBuilder();
        String title = args.getString(FEED_ENTRY_TITLE);
        // The title is escaped and becomes a heading; it is left out when it is null or empty.
        if (!TextUtils.isEmpty(title)) {
            html.append("<h2>").append(Html.escapeHtml(title)).append("</h2>");
        }
        for (String key : args.keySet()) {
            Object value = args.get(key);
            // Every other non-empty String value becomes a paragraph, and non-String values are
            // skipped. Bundle keys have no set order, so the paragraphs may come in any order.
            if (!FEED_ENTRY_TITLE.equals(key) && value instanceof String && !TextUtils.isEmpty((String) value)) {
                html.append("<p>").append((String) value).append("</p>");
            }
        }
        // With a null base URL the page loads as about:blank.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }

    @Override
    public String getScreenName() {
        return "/feed_entry";
    }
}
