/*
 * Builds queries on feed_entries that by default return only the _id column, filtered to one entry
 * when an id is given.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * feed_entries rows by id. The feed entry screen gets its entry in the intent extras, so only the
 * id is known here.
 */
public class FeedEntryQueryBuilder extends QueryBuilder {

    public static final String[] PROJECTION = {"_id"};
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        // The qualified column is aliased back to _id, so the selected column keeps the name _id.
        PROJECTION_MAP.put("_id", "feed_entries._id AS _id");
    }

    public FeedEntryQueryBuilder(String[] projection, Map<String, Object> params) {
        super("feed_entries", PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        // Without an id this adds no condition.
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("feed_entries._id = ?", id);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return PROJECTION;
    }
}
