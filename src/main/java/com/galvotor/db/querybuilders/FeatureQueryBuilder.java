/*
 * Builds queries on the features table with optional filters on feature _id and map_id. When both
 * are given they combine, so a feature is kept only if it has that id and that map_id.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Feature;

import java.util.Map;

/**
 * Query builder for features. Each parameter adds its filter only when present and non-empty.
 */
public class FeatureQueryBuilder extends QueryBuilder {

    public static final String MAP_ID_PARAM = "map_id";

    public FeatureQueryBuilder(String[] projection, Map<String, Object> params) {
        super("features", Feature.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("features._id = ?", id);
        }
        // map_id given alone lists every feature whose map_id equals it.
        String mapId = getQueryParameter(MAP_ID_PARAM);
        if (!StringUtils.isEmpty(mapId)) {
            mSqlBuilder.where("features.map_id = ?", mapId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Feature.PROJECTION;
    }
}
