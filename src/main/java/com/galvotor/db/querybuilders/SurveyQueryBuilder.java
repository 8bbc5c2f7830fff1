/*
 * Builds the surveys query from the base parameters plus an optional _id match and an optional
 * target item filter; each filter is an ANDed where clause on the shared builder.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Survey;

import java.util.Map;

/**
 * Surveys by id, or the surveys attached to one item (z_id, z_type_id). The latter joins
 * survey_targets, which the event_survey_* aliases read.
 */
public class SurveyQueryBuilder extends QueryBuilder {
    public static final String Z_ID_PARAM = "z_id";
    public static final String Z_TYPE_ID_PARAM = "z_type_id";

    public SurveyQueryBuilder(String[] projection, Map<String, Object> params) {
        super("surveys", Survey.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("surveys._id = ?", id);
        }

        String zId = getQueryParameter(Z_ID_PARAM);
        if (!StringUtils.isEmpty(zId)) {
            // The join is added only with z_id, so survey_targets columns are available only then;
            // as an inner join it returns a survey once for each target row that matches.
            mSqlBuilder.joins("JOIN survey_targets ON survey_targets.survey_id = surveys._id");
            mSqlBuilder.where("survey_targets.z_id = ? AND survey_targets.z_type_id = ?", zId,
                    getQueryParameter(Z_TYPE_ID_PARAM));
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Survey.PROJECTION;
    }
}
