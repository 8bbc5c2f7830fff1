/*
 * Turns a map of request parameters into filters on an item table, each read method adding one
 * condition to the shared SQL builder when its parameter is present and non-empty. Id lists arrive
 * as comma-separated text, optionally wrapped in parentheses, and are split into values that fill
 * generated ? placeholders. Tag filters and discovery test membership through correlated
 * subqueries on item_tags, and recommendations add an inner join. joinGroupedActions adds an outer
 * join only when a caller invokes it, because readParams never calls it.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ItemQueryBuilder extends QueryBuilder {

    public static final String TERMS_PARAM = "terms";
    public static final String TAG_IDS_PARAM = "tag_ids";
    public static final String TAG_IDS_COUNT_PARAM = "tag_ids_count";
    public static final String Z_TYPE_ID_PARAM = "z_type_id";
    public static final String Z_TYPE_IDS_PARAM = "z_type_ids";
    public static final String Z_ID_PARAM = "z_id";
    public static final String DISCOVER_PARAM = "discover";
    public static final String RECOMMENDED_PARAM = "recommended";

    public static final String[] ITEMS_PROJECTION = {
            "_id",
            "display_value",
            "icon_uri",
            "z_id",
            "z_type_id"
    };

    public ItemQueryBuilder(String[] projection, Map<String, Object> params) {
        this("items", Item.PROJECTION_MAP, projection, params);
    }

    /**
     * Accepts any table and projection map so the same filters can run against another table;
     * readDiscover checks the table name for "users" to decide whether to exclude the current
     * user.
     */
    public ItemQueryBuilder(String table, Map<String, String> projectionMap, String[] projection,
            Map<String, Object> params) {
        super(table, projectionMap, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        readZId();
        readZTypeId();
        readZTypeIds();
        readTerms();
        readTagIds();
        readDiscover();
        readRecommended();
    }

    public void readZId() {
        String zId = getQueryParameter(Z_ID_PARAM);
        if (!StringUtils.isEmpty(zId)) {
            mSqlBuilder.where("z_id = ?", zId);
        }
    }

    public void readZTypeId() {
        String zTypeId = getQueryParameter(Z_TYPE_ID_PARAM);
        // A value of "0" is handled like an absent one, so it adds no type condition.
        if (!StringUtils.isEmpty(zTypeId) && !"0".equals(zTypeId)) {
            mSqlBuilder.where("z_type_id = ?", zTypeId);
        }
    }

    public void readZTypeIds() {
        String zTypeIds = getQueryParameter(Z_TYPE_IDS_PARAM);
        if (!StringUtils.isEmpty(zTypeIds)) {
            // For z_type_ids "(1, 2)" this yields [1, 2] as Longs and the condition z_type_id IN
            // (?, ?); a list with no entries, such as "()", leaves an empty IN list.
            Object[] typeIds = splitIds(zTypeIds);
            mSqlBuilder.where("z_type_id IN (" + placeholders(typeIds.length) + ")", typeIds);
        }
    }

    public void readTerms() {
        String terms = getQueryParameter(TERMS_PARAM);
        if (!StringUtils.isEmpty(terms)) {
            // Wrapping the terms in % makes this a substring match, and LOWER on both sides makes
            // it case-insensitive, so "Ann" matches a search_value of "Joanna".
            mSqlBuilder.where("LOWER(items.search_value) LIKE LOWER(?)",
                    "%" + terms + "%");
        }
    }

    public void readTagIds() {
        String tagIds = getQueryParameter(TAG_IDS_PARAM);
        if (!StringUtils.isEmpty(tagIds)) {
            // Tag ids go through splitIds, so numeric ids bind as Longs, and duplicate ids each
            // count toward the default: "5,5" with no count requires two matching item_tags rows.
            Object[] tags = splitIds(tagIds);
            String countParam = getQueryParameter(TAG_IDS_COUNT_PARAM);
            // The tag ids fill the IN placeholders in order, and the count goes last to match the
            // HAVING placeholder, cast because arguments are bound as text. With tag_ids "1,2,3" and tag_ids_count 2, an item passes when it
            // carries at least two of those tags. Without a count, it must carry all of them.
            Object[] args = Arrays.copyOf(tags, tags.length + 1);
            // A count that is not a whole number after trimming makes Long.valueOf throw
            // NumberFormatException.
            args[tags.length] = StringUtils.isEmpty(countParam) ? Long.valueOf(tags.length) : Long.valueOf(countParam.trim());
            String sql =
                    "items.z_id IN (SELECT filter_item_tags.z_id" +
                            " FROM item_tags" +
                            " AS filter_item_tags" +
                            " WHERE filter_item_tags.z_id = items.z_id" +
                            " AND filter_item_tags.z_type_id = items.z_type_id" +
                            " AND filter_item_tags.tag_id IN (" + placeholders(tags.length) + ")" +
                            " GROUP BY filter_item_tags.z_id, filter_item_tags.z_type_id" +
                            " HAVING count(*) >= CAST(? AS INTEGER))";
            mSqlBuilder.where(sql, args);
        }
    }

    /**
     * Runs only when discover parses as true, so any other value, such as "yes", leaves discovery
     * off. An item passes when it carries at least one of the current user's tags, with no minimum
     * count, unlike readTagIds.
     */
    public void readDiscover() {
        String discover = getQueryParameter(DISCOVER_PARAM);
        if (!StringUtils.isEmpty(discover) && Boolean.parseBoolean(discover)) {
            String userTagIds = getQueryParameter(CURRENT_USER_TAG_IDS_PARAM);
            if (!StringUtils.isEmpty(userTagIds)) {
                Object[] userTags = splitIds(userTagIds);
                String sql =
                        "items.z_id IN (SELECT filter_item_tags.z_id" +
                                " FROM item_tags" +
                                " AS filter_item_tags" +
                                " WHERE filter_item_tags.z_id = items.z_id" +
                                " AND filter_item_tags.z_type_id = items.z_type_id" +
                                " AND filter_item_tags.tag_id IN (" + placeholders(userTags.length) + ")" +
                                ")";
                mSqlBuilder.where(sql, userTags);

                // Exclude the current user if we're querying users
                if (getTableName().equals("users")) {
                    String currentUserId = getQueryParameter(CURRENT_USER_ID_PARAM);
                    if (!StringUtils.isEmpty(currentUserId)) {
                        mSqlBuilder.where("users._id != ?", currentUserId);
                    }
                }
            } else {
                // With discovery on but no user tags, the constant condition 0 is false in SQL, so
                // the query returns no rows rather than every item.
                mSqlBuilder.where("0");
            }
        }
    }

    public void readRecommended() {
        String recommended = getQueryParameter(RECOMMENDED_PARAM);
        if (!StringUtils.isEmpty(recommended) && Boolean.parseBoolean(recommended)) {
            // Inner join, so only items that are the target of some recommendation remain, and an
            // item recommended more than once appears once per matching recommendation row.
            mSqlBuilder.joins("JOIN recommendations ON " +
                    "recommendations.target_id = items.z_id" +
                    " AND " +
                    "recommendations.target_type_id = items.z_type_id");

            // Without a current user id the join stays unrestricted, so recommendations from any
            // source count.
            String currentUserId = getQueryParameter(CURRENT_USER_ID_PARAM);
            if (!StringUtils.isEmpty(currentUserId)) {
                mSqlBuilder.where("recommendations.from_id = ?" + " AND "
                        + "recommendations.from_type_id = ?", currentUserId,
                        DbConstants.TYPE_USER);
            }
        }
    }

    /**
     * Not called from readParams; a caller must invoke it before the query is built for the join
     * to appear. The left outer join keeps items that have no matching grouped action, leaving
     * that table's columns null.
     */
    public void joinGroupedActions() {
        String currentUserId = getQueryParameter(CURRENT_USER_ID_PARAM);
        String currentExhibitorId = getQueryParameter(CURRENT_EXHIBITOR_ID_PARAM);
        // Actions come from the current exhibitor (type 3) if set, otherwise from the current user (type 2)
        int fromTypeId;
        if (!StringUtils.isEmpty(currentExhibitorId)) {
            fromTypeId = DbConstants.TYPE_EXHIBITOR;
            currentUserId = currentExhibitorId;
        } else {
            fromTypeId = DbConstants.TYPE_USER;
            if (StringUtils.isEmpty(currentUserId)) {
                // Falls back to -1 so the id still parses as a number when no user is known.
                currentUserId = String.valueOf(-1);
            }
        }
        // The id is written into the SQL as a parsed number rather than bound as an argument; a
        // non-numeric id makes Long.parseLong throw NumberFormatException.
        String sql =
                "grouped_actions ON " +
                        "grouped_actions.target_id = items.z_id" +
                        " AND " +
                        "grouped_actions.target_type_id = items.z_type_id" +
                        " AND " +
                        "grouped_actions.from_id = " + Long.parseLong(currentUserId.trim()) +
                        " AND " +
                        "grouped_actions.from_type_id = " + fromTypeId;
        mSqlBuilder.joins("LEFT OUTER join " + sql);
    }

    /**
     * Trims the input, strips one pair of enclosing parentheses, splits on commas and drops blank
     * parts; numeric parts become Longs and the rest stay strings, so " (1, 2,,abc) " yields [1L,
     * 2L, "abc"].
     */
    private static Object[] splitIds(String ids) {
        String list = ids.trim();
        if (list.startsWith("(") && list.endsWith(")")) {
            list = list.substring(1, list.length() - 1);
        }
        List<Object> values = new ArrayList<Object>();
        for (String part : list.split(",")) {
            String value = part.trim();
            if (value.isEmpty()) continue;
            try {
                values.add(Long.valueOf(value));
            } catch (NumberFormatException e) {
                values.add(value);
            }
        }
        return values.toArray();
    }

    /**
     * Builds a comma-separated run of ? marks: 3 gives "?, ?, ?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }

    @Override
    public String[] getDefaultProjection() {
        return Item.PROJECTION;
    }

}
