/*
 * Adds query parameters to content URIs and parses URLs typed by users. Every value becomes text
 * through String.valueOf, so a number or boolean travels as its decimal or "true"/"false" form.
 */
package com.galvotor.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Builds the query parameters that content URIs carry to the provider's query builders.
 */
public class UriUtils {

    public static Uri appendParameter(Uri uri, String name, Object value) {
        // A null value is appended as the text "null", unlike appendParameters, which skips nulls.
        return uri.buildUpon().appendQueryParameter(name, String.valueOf(value)).build();
    }

    /**
     * Null values are left out, since the query builders turn any value they get into a filter.
     */
    public static Uri appendParameters(Uri uri, Map<String, Object> params) {
        Uri.Builder builder = uri.buildUpon();

        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }

        return builder.build();
    }

    /**
     * Returns null for text that is not an absolute URL.
     */
    public static Uri parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url.trim());

        // "files.example/a" has no scheme and "mailto:a@b" has no host, so both give null.
        return TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost()) ? null : uri;
    }
}
