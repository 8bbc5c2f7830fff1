/*
 * Creates its WebView in code. On a fresh start it loads through load(); after recreation it
 * restores the saved history instead. The screen name is the URL itself.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvotor.interfaces.Screen;

/**
 * A web page screen: a WebView that opens getURL() and follows links inside itself.
 */
public abstract class ZWebViewFragment extends BaseFragment implements Screen {
    protected WebView mWebView;

    public abstract String getURL();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Saved state means recreation, so the history is restored and the page is not loaded
        // again from getURL().
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            load(mWebView);
        }
        return mWebView;
    }

    /**
     * Loads the page; subclasses with content of their own load that instead.
     */
    public void load(WebView webView) {
        webView.loadUrl(getURL());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view may not exist yet when state is saved.
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getBaseActivity().trackScreen(getScreenName());
    }

    @Override
    public String getScreenName() {
        return getURL();
    }
}
