/*
 * Shows a map record from the database in a WebView that loads a bundled HTML viewer. Map and
 * feature ids come from the intent's URI query, or from its extras when no map id was parsed. The
 * page calls back into this activity through the "Map" JavaScript interface for the map JSON, the
 * selected feature id and the tile base URI. Web console output is logged, and link navigation is
 * split between the router and the web view.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvotor.R;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.ZMap;
import com.galvotor.interfaces.JavascriptCallback;
import com.galvotor.util.Log;

public class MapActivity extends BaseActivity
        implements JavascriptCallback {
    public static final String MAP_ID = "MAP_ID";
    public static final String FEATURE_ID = "FEATURE_ID";
    private static final String TAG = "MapActivity";
    private static final String URL = "file:///android_asset/map/viewer.html";

    /**
     * 0 means no map id was given; the URI query is read first and the extras only when this is
     * still 0.
     */
    private long mMapId;
    private long mFeatureId;
    private WebView mMapView;
    private ZMap mMap;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        Intent intent = getIntent();

        if (intent != null) {
            Uri data = intent.getData();

            if(data != null) {
                // A missing or non-numeric id is left at 0: no map id falls back to the extras
                // below, and no feature id shows the map without one.
                try {
                    // mMapId is assigned before feature_id is parsed, so a query of
                    // map_id=5&feature_id=x keeps map 5 with feature 0 and the extras are not
                    // read.
                    mMapId = Long.parseLong(data.getQueryParameter("map_id"));
                    mFeatureId = Long.parseLong(data.getQueryParameter("feature_id"));
                } catch (NumberFormatException ignored) {
                }
            }

            // Both ids are taken from the extras together, so an extra feature id is never paired
            // with a map id from the URI.
            if (mMapId == 0) {
                mMapId = intent.getLongExtra(MAP_ID, 0);
                mFeatureId = intent.getLongExtra(FEATURE_ID, 0);
            }

            mMap = ZMap.findById(getConfig().getDbHelper(), mMapId);
        }

        mMapView = (WebView) findViewById(R.id.map_web_view);

        WebSettings settings = mMapView.getSettings();

        // The viewer page needs JavaScript both to draw the map and to call the "Map" interface.
        settings.setJavaScriptEnabled(true);

        mMapView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.v(TAG, consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());

                // Returning true marks the message as handled after it has been logged.
                return true;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                Log.v(TAG, message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }
        });

        mMapView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v(TAG, "URL = " + url);

                // External web links go through the router; tile requests stay in the web view
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (!url.startsWith("http://tiles")) {
                        getRouter().showLink(url, url);

                        return true;
                    }
                }

                // Returning false lets the web view load the URL itself, which covers every
                // non-http scheme such as the bundled file: pages.
                return false;
            }
        });

        // Every @JavascriptInterface method of this activity becomes callable from the page as
        // Map; it is registered before loadUrl so the page has it from its first load.
        mMapView.addJavascriptInterface(this, "Map");

        mMapView.loadUrl(URL);

        setDefaultTitle(mMap.getName());
    }

    @JavascriptInterface
    public long getSelectedFeatureId() {
        // Returns 0 when no feature id was supplied.
        return mFeatureId;
    }

    @JavascriptInterface
    public String getJson() {
        String json = mMap.getJson();

        Log.v(TAG, "JSON = " + json);

        return json;
    }

    @JavascriptInterface
    public String getBaseUri() {
        // Tiles are addressed relative to the content provider's tiles URI.
        return ConferenceProvider.TILES_URI.toString();
    }

    @Override
    public String getScreenName() {
        Intent intent = getIntent();
        // Reads only the extra, so a map opened through a URI query is reported with id 0.
        return "/map/member/" + intent.getLongExtra(MAP_ID, 0);
    }
}
