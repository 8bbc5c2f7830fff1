/*
 * Builds queries on the assets table that select assets.* unless the caller names columns, with an
 * optional filter on _id.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Query builder for assets. Each parameter adds its filter only when present and non-empty.
 */
public class AssetQueryBuilder extends QueryBuilder {


    /**
     * No model describes this table, so names pass unmapped and the default selects every column.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    /**
     * A single wildcard entry that selects every assets column when no projection is given.
     */
    public static final String[] DEFAULT_PROJECTION = { "assets.*" };

    public AssetQueryBuilder(String[] projection, Map<String, Object> params) {
        super("assets", PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        // With an empty or missing id, this class adds no condition.
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("assets._id = ?", id);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return DEFAULT_PROJECTION;
    }
}
