/*
 * Holds the options for the conference list. The sort choices come from SortHelper and the
 * Conference model, and the search terms are stored under a key made by getKey. buildUri adds the
 * terms to a base URI as a query parameter.
 */
package com.galvotor.options;

import android.net.Uri;
import android.text.TextUtils;

import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;
import com.galvotor.util.SortHelper;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceOptions extends Options {
    private static final String PREFIX = ConferenceOptions.class.getCanonicalName() + "_";

    public ConferenceOptions(Config config) {
        setConfig(config);
    }

    @Override
    public String[] getSortDisplayOptions() {
        return SortHelper.getConferenceSortDisplayOptions(getConfig());
    }

    @Override
    public List<String> getSortOptions() {
        return Conference.SORT_OPTIONS;
    }

    @Override
    public String getTerms() {
        return getString(getKey("terms"), null);
    }

    @Override
    public void setTerms(String terms) {
        putString(getKey("terms"), terms);
    }

    @Override
    public Uri buildUri(Uri baseUri) {
        Uri uri;
        Map<String,Object> params = new HashMap<String, Object>();
        uri = baseUri;

        String terms = getTerms();
        // A null or empty terms value leaves params empty, so no terms filter is added.
        if(!TextUtils.isEmpty(terms)) {
            params.put("terms", terms);
        }

        uri = UriUtils.appendParameters(uri, params);
        return uri;
    }

    @Override
    public int getDefaultSortIndex() {
        // The first entry of Conference.SORT_OPTIONS is the default sort.
        return 0;
    }
}
