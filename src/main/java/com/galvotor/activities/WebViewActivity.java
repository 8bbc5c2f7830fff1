/*
 * Fills the screen with a WebView that runs JavaScript and keeps link navigation inside itself,
 * loading the url extra on the first start.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the url extra, titled with the title extra.
 */
public class WebViewActivity extends BaseActivity {
    public static final String URL = "url";

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load in this view instead of being passed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (savedInstanceState == null) {
            webView.loadUrl(getIntent().getStringExtra(URL));
        } else {
            // On recreation the page comes from the saved state instead of the extra.
            webView.restoreState(savedInstanceState);
        }
    }
}
