/*
 * Options for exhibitor lists: the exhibitor sort orders, and a mapping from SortHelper that
 * depends on the config.
 */
package com.galvotor.options;

import com.galvotor.config.Config;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.util.SortHelper;

import java.util.List;
import java.util.Map;

/**
 * Filter and sort options for exhibitor lists.
 */
public class ExhibitorOptions extends Options {
    private static final String PREFIX = ExhibitorOptions.class.getCanonicalName() + "_";

    /**
     * Equals getKey("sort_index") for an ExhibitorOptions, so the router can fill getSortIndex()
     * and getTags() through it.
     */
    public static final String EXHIBITOR_SORT_INDEX_PARAM = PREFIX + "sort_index";
    public static final String EXHIBITOR_TAGS_PARAM = PREFIX + "tags";

    public ExhibitorOptions(Config config) {
        setConfig(config);
    }

    @Override
    public List<String> getSortOptions() {
        // buildUri sends the entry at getSortIndex() as "order"; index 0 is the default.
        return Exhibitor.SORT_OPTIONS;
    }

    @Override
    public Map<String, Integer> getSortMapping() {
        return SortHelper.getExhibitorSortMapping(getConfig());
    }
}
