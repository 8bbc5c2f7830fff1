/*
 * Holds a list screen's filter and sort values in one Bundle, each stored under the key getKey
 * builds from the runtime class's name. Subclasses supply the sort options and mapping. buildUri
 * reads terms, tags and sort index back and turns them into query parameters. Config must be set
 * before getResources or any getConfig use.
 */
package com.galvotor.options;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvotor.api.Galvotor;
import com.galvotor.config.Config;
import com.galvotor.db.models.Tag;
import com.galvotor.util.UriUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list screen's filter and sort choices, kept as values whose keys carry the options class's
 * name ("com.galvotor.options.EventOptions_track_id"), the form in which the router passes them in
 * a screen's arguments. buildUri turns them into the query parameters of the list's content URI.
 */
public abstract class Options {
    private Config mConfig;
    /**
     * Bundle keys are full option keys, e.g. "com.galvotor.options.UserOptions_terms", never bare
     * names.
     */
    private final Bundle mValues = new Bundle();

    /**
     * Event values that a screen fixes whatever the user filters, or null.
     */
    protected EventOptions mDefaults;

    public void setConfig(Config config) {
        mConfig = config;
    }

    public Config getConfig() {
        return mConfig;
    }

    public Resources getResources() {
        // Needs setConfig called first; mConfig starts null.
        return mConfig.getContext().getResources();
    }

    /**
     * Takes the values given under this class's keys, e.g. a screen's arguments.
     */
    public void putAll(Bundle values) {
        if (values != null) {
            // Keys already present are overwritten; a null bundle changes nothing.
            mValues.putAll(values);
        }
    }

    public Bundle getValues() {
        return mValues;
    }

    public String getKey(String key) {
        // Uses the runtime class, so a subclass of UserOptions would get keys under its own name
        // and miss UserOptions' constants.
        return getClass().getCanonicalName() + "_" + key;
    }

    public String getString(String key, String defaultValue) {
        return mValues.getString(getKey(key), defaultValue);
    }

    public void putString(String key, String value) {
        mValues.putString(getKey(key), value);
    }

    public long getLong(String key, long defaultValue) {
        return mValues.getLong(getKey(key), defaultValue);
    }

    public void putLong(String key, long value) {
        mValues.putLong(getKey(key), value);
    }

    public int getInt(String key, int defaultValue) {
        return mValues.getInt(getKey(key), defaultValue);
    }

    public void putInt(String key, int value) {
        mValues.putInt(getKey(key), value);
    }

    public String[] getSortDisplayOptions() {
        // Base classes offer no sort choices; subclasses override what they need.
        return new String[0];
    }

    public List<String> getSortOptions() {
        return Collections.emptyList();
    }

    public int getDefaultSortIndex() {
        return 0;
    }

    public Map<String, Integer> getSortMapping() {
        return Collections.emptyMap();
    }

    public int getSortIndex() {
        // With no stored index this gives getDefaultSortIndex(), 0, so the first sort option
        // applies.
        return getInt("sort_index", getDefaultSortIndex());
    }

    public void setSortIndex(int sortIndex) {
        putInt("sort_index", sortIndex);
    }

    public List<Tag> getTags() {
        // Tags are kept as a JSON array of Tag objects, parsed anew on each call.
        String json = getString("tags", null);
        if (TextUtils.isEmpty(json)) {
            // A missing or empty value gives a new empty list, so callers can use it freely.
            return new ArrayList<Tag>();
        }
        // Gson throws if the stored text is not a valid list of tags.
        return Galvotor.GSON.fromJson(json, new TypeToken<List<Tag>>() {}.getType());
    }

    public String getTerms() {
        return getString("terms", null);
    }

    public void setTerms(String terms) {
        putString("terms", terms);
    }

    /**
     * Adds the terms, the tags (an item must carry all of them) and the sort order; a sort index
     * outside the sort options leaves the order to the query.
     */
    public Uri buildUri(Uri baseUri) {
        Map<String, Object> params = new HashMap<String, Object>();

        String terms = getTerms();
        if (!TextUtils.isEmpty(terms)) {
            params.put("terms", terms);
        }

        List<Tag> tags = getTags();
        if (!tags.isEmpty()) {
            List<String> ids = new ArrayList<String>();
            for (Tag tag : tags) {
                ids.add(String.valueOf(tag.getId()));
            }
            // E.g. tags with ids 3 and 7 give tag_ids "3,7" and tag_ids_count 2.
            params.put("tag_ids", TextUtils.join(",", ids));
            params.put("tag_ids_count", tags.size());
        }

        int sortIndex = getSortIndex();
        List<String> sortOptions = getSortOptions();
        // A negative index or one past the end, e.g. 5 with three options, adds no "order".
        if (sortIndex >= 0 && sortIndex < sortOptions.size()) {
            params.put("order", sortOptions.get(sortIndex));
        }

        return UriUtils.appendParameters(baseUri, params);
    }
}
