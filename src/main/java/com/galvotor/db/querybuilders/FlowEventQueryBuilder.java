/*
 * Builds queries on the flow_events table, narrowing rows by event id and by owning flow id when
 * those parameters hold non-empty values. The base constructor calls readParams, which applies the
 * shared order, limit and distinct settings before these two filters are added.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.FlowEvent;

import java.util.Map;

public class FlowEventQueryBuilder extends QueryBuilder {

    public static final String FLOW_ID_PARAM = "flow_id";

    public FlowEventQueryBuilder(String[] projection, Map<String, Object> params) {
        super("flow_events", FlowEvent.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        readId();
        readFlowId();
    }

    /**
     * Filters by primary key; an absent or empty id adds no condition, so every event matches.
     */
    public void readId() {
        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("flow_events._id = ?", id);
        }
    }

    public void readFlowId() {
        String flowId = getQueryParameter(FLOW_ID_PARAM);
        if (!StringUtils.isEmpty(flowId)) {
            mSqlBuilder.where("flow_events.flow_id = ?", flowId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return FlowEvent.PROJECTION;
    }

}
