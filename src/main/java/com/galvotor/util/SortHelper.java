/*
 * Gives each list screen its sort choices in two parallel forms: translated labels built from the
 * option tables, and a map from a link's order name to the index of the matching label. A caller
 * takes the index from the map and uses it to pick the entry in the label array, so both must list
 * the names in the same order.
 */
package com.galvotor.util;

import com.galvotor.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The sort choices of each list: the labels shown for them (translatable) and the names a link's
 * "order" parameter gives them. Both follow the order of the model's SORT_OPTIONS.
 */
public class SortHelper {

    /**
     * Each label is looked up under "sort_" plus the option name, with the table's English text as
     * the default; for example {"track", "Track"} asks config.t("sort_track", "Track").
     */
    private static String[] labels(Config config, String[][] options) {
        String[] labels = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = config.t("sort_" + options[i][0], options[i][1]);
        }
        return labels;
    }

    /**
     * Maps each name to its position, so mapping("name", "updated") gives name→0 and updated→1; a
     * repeated name keeps its last index because put overwrites.
     */
    private static Map<String, Integer> mapping(String... names) {
        Map<String, Integer> mapping = new HashMap<String, Integer>();
        for (int i = 0; i < names.length; i++) {
            mapping.put(names[i], i);
        }
        return mapping;
    }

    // Event.SORT_OPTIONS
    private static final String[][] EVENT = {
            {"time", "Time"}, {"title", "Title"}, {"track", "Track"}, {"updated", "Recently updated"}};
    // Conference.SORT_OPTIONS
    private static final String[][] CONFERENCE = {
            {"date", "Date"}, {"date_desc", "Most recent"}, {"name", "Name"}};

    public static String[] getEventSortDisplayOptions(Config config) {
        return labels(config, EVENT);
    }

    public static String[] getConferenceSortDisplayOptions(Config config) {
        return labels(config, CONFERENCE);
    }

    /**
     * These names are written out separately from EVENT and must keep its order, since index 2,
     * "track", has to select the third label.
     */
    public static Map<String, Integer> getEventSortMapping(Config config) {
        return mapping("time", "title", "track", "updated");
    }

    // User.SORT_OPTIONS
    public static Map<String, Integer> getUserSortMapping(Config config) {
        return mapping("first_name", "last_name", "organization", "updated", "state", "country");
    }

    // Exhibitor.SORT_OPTIONS
    public static Map<String, Integer> getExhibitorSortMapping(Config config) {
        return mapping("name", "booth", "updated");
    }

    // Exhibitor.SPONSOR_SORT_OPTIONS
    public static Map<String, Integer> getSponsorSortMapping(Config config) {
        return mapping("position");
    }

    // Item.SORT_OPTIONS
    public static Map<String, Integer> getPosterSortMapping(Config config) {
        return mapping("name", "updated");
    }
}
