/*
 * Builds the query over pending_survey_targets from the base parameters plus three independent
 * filters, each added only when its parameter is non-empty and ANDed with the others.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.PendingSurveyTarget;

import java.util.Map;

/**
 * Reads the pending_survey_targets view, optionally for one target item.
 */
public class PendingSurveyTargetQueryBuilder extends QueryBuilder {
    public static final String TARGET_Z_ID_PARAM = "target_z_id";
    public static final String TARGET_Z_TYPE_ID_PARAM = "target_z_type_id";

    public PendingSurveyTargetQueryBuilder(String[] projection, Map<String, Object> params) {
        super("pending_survey_targets", PendingSurveyTarget.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("pending_survey_targets._id = ?", id);
        }

        String targetZId = getQueryParameter(TARGET_Z_ID_PARAM);
        if (!StringUtils.isEmpty(targetZId)) {
            // The target id and type id filter separately, so target_z_id alone matches that id
            // under every type.
            mSqlBuilder.where("pending_survey_targets.target_z_id = ?", targetZId);
        }

        String targetZTypeId = getQueryParameter(TARGET_Z_TYPE_ID_PARAM);
        if (!StringUtils.isEmpty(targetZTypeId)) {
            // Given both, for example target_z_id 5 and target_z_type_id 2, the two clauses are
            // ANDed and bound with the args "5" and "2".
            mSqlBuilder.where("pending_survey_targets.target_z_type_id = ?", targetZTypeId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return PendingSurveyTarget.PROJECTION;
    }
}
