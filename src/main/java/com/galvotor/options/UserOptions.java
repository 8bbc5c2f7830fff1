/*
 * Options for user lists, which use User's sort orders and a user sort mapping that SortHelper
 * builds from the config.
 */
package com.galvotor.options;

import com.galvotor.config.Config;
import com.galvotor.db.models.User;
import com.galvotor.util.SortHelper;

import java.util.List;
import java.util.Map;

/**
 * Filter and sort options for user lists.
 */
public class UserOptions extends Options {
    private static final String PREFIX = UserOptions.class.getCanonicalName() + "_";

    /**
     * Equals getKey("sort_index") for a UserOptions; getSortIndex() reads this key back.
     */
    public static final String USER_SORT_INDEX_PARAM = PREFIX + "sort_index";
    public static final String USER_TAGS_PARAM = PREFIX + "tags";

    public UserOptions(Config config) {
        setConfig(config);
    }

    @Override
    public List<String> getSortOptions() {
        // buildUri appends the entry at the stored sort index as "order"; an index outside the
        // list adds nothing.
        return User.SORT_OPTIONS;
    }

    @Override
    public Map<String, Integer> getSortMapping() {
        return SortHelper.getUserSortMapping(getConfig());
    }
}
