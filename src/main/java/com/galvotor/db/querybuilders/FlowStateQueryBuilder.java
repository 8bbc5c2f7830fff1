/*
 * Builds queries on the flow_states table, applying the shared order, limit and distinct
 * parameters and then an exact primary key filter when the id parameter is non-empty.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.FlowState;

import java.util.Map;

public class FlowStateQueryBuilder extends QueryBuilder {

    public FlowStateQueryBuilder(String[] projection, Map<String, Object> params) {
        super("flow_states", FlowState.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        readId();
    }

    /**
     * An absent or empty id adds no condition, so all states match.
     */
    public void readId() {
        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("flow_states._id = ?", id);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return FlowState.PROJECTION;
    }

}
