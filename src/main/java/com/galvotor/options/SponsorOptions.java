/*
 * Options for sponsor lists, which use Exhibitor's sponsor sort orders and a mapping that
 * SortHelper builds from the config.
 */
package com.galvotor.options;

import com.galvotor.config.Config;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.util.SortHelper;

import java.util.List;
import java.util.Map;

/**
 * Filter and sort options for sponsor lists.
 */
public class SponsorOptions extends Options {
    private static final String PREFIX = SponsorOptions.class.getCanonicalName() + "_";

    /**
     * Matches getKey("sort_index") for a SponsorOptions, so the router's value reaches
     * getSortIndex().
     */
    public static final String SPONSOR_SORT_INDEX_PARAM = PREFIX + "sort_index";
    public static final String SPONSOR_TAGS_PARAM = PREFIX + "tags";

    public SponsorOptions(Config config) {
        setConfig(config);
    }

    @Override
    public List<String> getSortOptions() {
        // The sponsor-specific list, not Exhibitor.SORT_OPTIONS, so a sort index means something
        // else here than for exhibitors.
        return Exhibitor.SPONSOR_SORT_OPTIONS;
    }

    @Override
    public Map<String, Integer> getSortMapping() {
        return SortHelper.getSponsorSortMapping(getConfig());
    }
}
