/*
 * Options for poster lists. They use the Item sort orders and a poster sort mapping that
 * SortHelper derives from the config.
 */
package com.galvotor.options;

import com.galvotor.config.Config;
import com.galvotor.db.models.Item;
import com.galvotor.util.SortHelper;

import java.util.List;
import java.util.Map;

/**
 * Filter and sort options for poster lists.
 */
public class PosterOptions extends Options {
    private static final String PREFIX = PosterOptions.class.getCanonicalName() + "_";

    /**
     * Equals getKey("sort_index") for a PosterOptions, the key getSortIndex() and setSortIndex()
     * use.
     */
    public static final String POSTER_SORT_INDEX_PARAM = PREFIX + "sort_index";
    public static final String POSTER_TAGS_PARAM = PREFIX + "tags";

    public PosterOptions(Config config) {
        setConfig(config);
    }

    @Override
    public List<String> getSortOptions() {
        // Posters sort by Item's options; getSortIndex() picks one for the "order" parameter.
        return Item.SORT_OPTIONS;
    }

    @Override
    public Map<String, Integer> getSortMapping() {
        return SortHelper.getPosterSortMapping(getConfig());
    }
}
