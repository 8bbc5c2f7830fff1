/*
 * Builds queries on the maps table with optional filters on _id and facet, using the ZMap model's
 * names for the columns.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.ZMap;

import java.util.Map;

/**
 * Query builder for maps. Each parameter adds its filter only when present and non-empty.
 */
public class MapQueryBuilder extends QueryBuilder {

    public static final String FACET_PARAM = "facet";

    public MapQueryBuilder(String[] projection, Map<String, Object> params) {
        super("maps", ZMap.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("maps._id = ?", id);
        }
        String facet = getQueryParameter(FACET_PARAM);
        // The facet is compared as given text, and when an id is also given, a map must match
        // both.
        if (!StringUtils.isEmpty(facet)) {
            mSqlBuilder.where("maps.facet = ?", facet);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return ZMap.PROJECTION;
    }
}
