/*
 * Builds queries on the booths table and can left-join features so that columns from a booth's
 * feature are available. It filters by booth _id or by exhibitor_id, and both filters can apply at
 * once. The left join keeps booths that have no matching feature.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Booth;

import java.util.Map;

/**
 * Query builder for booths. map_id needs join_features, which left-joins each booth's feature.
 */
public class BoothQueryBuilder extends QueryBuilder {
    public static final String EXHIBITOR_ID_PARAM = "exhibitor_id";
    public static final String JOIN_FEATURES_PARAM = "join_features";

    /**
     * These names include map_id, which the class comment says needs join_features.
     */
    public static final String[] BOOTHS_PROJECTION = {
            "_id",
            "exhibitor_id",
            "booth_name",
            "building_name",
            "feature_id",
            "map_id"
    };

    public BoothQueryBuilder(String[] projection, Map<String, Object> params) {
        super("booths", Booth.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String joinFeatures = getQueryParameter(JOIN_FEATURES_PARAM);
        // "TRUE" or "true" turns the join on, but "yes" or "1" does not, because parseBoolean
        // accepts only the word true.
        if (!StringUtils.isEmpty(joinFeatures) && Boolean.parseBoolean(joinFeatures)) {
            mSqlBuilder.joins("LEFT OUTER JOIN features ON features._id = booths.feature_id");
        }

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("booths._id = ?", id);
        }

        String exhibitorId = getQueryParameter(EXHIBITOR_ID_PARAM);
        if (!StringUtils.isEmpty(exhibitorId)) {
            // Combined with an id, a booth must match both that id and that exhibitor.
            mSqlBuilder.where("booths.exhibitor_id = ?", exhibitorId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Booth.PROJECTION;
    }
}
