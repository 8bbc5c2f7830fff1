/*
 * Builds queries on the groups table that select every column by default, with a filter on _id
 * when one is given.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Query builder for groups. Each parameter adds its filter only when present and non-empty.
 */
public class GroupQueryBuilder extends QueryBuilder {


    /**
     * No model describes this table, so names pass unmapped and the default selects every column.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    /**
     * A wildcard entry that selects all groups columns when the caller names none.
     */
    public static final String[] DEFAULT_PROJECTION = { "groups.*" };

    public GroupQueryBuilder(String[] projection, Map<String, Object> params) {
        super("groups", PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        // An empty or missing id adds no condition, and this class reads no other group filter.
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("groups._id = ?", id);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return DEFAULT_PROJECTION;
    }
}
