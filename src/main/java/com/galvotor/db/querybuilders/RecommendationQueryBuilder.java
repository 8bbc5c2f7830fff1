/*
 * Builds the recommendations query: base parameters first, then up to four equality filters, each
 * added only when its parameter is non-empty and ANDed with the rest.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Recommendation;

import java.util.Map;

/**
 * Query builder for recommendations. Each parameter adds its filter only when present and non-empty.
 */
public class RecommendationQueryBuilder extends QueryBuilder {

    public static final String FROM_ID_PARAM = "from_id";
    public static final String FROM_TYPE_ID_PARAM = "from_type_id";
    public static final String TARGET_TYPE_ID_PARAM = "target_type_id";

    public RecommendationQueryBuilder(String[] projection, Map<String, Object> params) {
        super("recommendations", Recommendation.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            // An id match is ANDed with any other filters given, not used instead of them.
            mSqlBuilder.where("recommendations._id = ?", id);
        }
        String fromId = getQueryParameter(FROM_ID_PARAM);
        if (!StringUtils.isEmpty(fromId)) {
            // from_id and from_type_id filter separately; with from_id 8 alone the query returns
            // id 8's recommendations of every sender type.
            mSqlBuilder.where("recommendations.from_id = ?", fromId);
        }
        String fromTypeId = getQueryParameter(FROM_TYPE_ID_PARAM);
        if (!StringUtils.isEmpty(fromTypeId)) {
            mSqlBuilder.where("recommendations.from_type_id = ?", fromTypeId);
        }
        String targetTypeId = getQueryParameter(TARGET_TYPE_ID_PARAM);
        if (!StringUtils.isEmpty(targetTypeId)) {
            // With from_id 8 and target_type_id 3 the clauses are (recommendations.from_id = ?)
            // AND (recommendations.target_type_id = ?) with args "8" and "3".
            mSqlBuilder.where("recommendations.target_type_id = ?", targetTypeId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Recommendation.PROJECTION;
    }
}
