/*
 * Builds queries on the flows table and, after the shared order, limit and distinct handling,
 * filters rows by exact name when a non-empty name parameter is given.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Flow;

import java.util.Map;

public class FlowQueryBuilder extends QueryBuilder {

    public static final String NAME_PARAM = "name";

    public FlowQueryBuilder(String[] projection, Map<String, Object> params) {
        super("flows", Flow.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        readName();
    }

    /**
     * The match is plain equality, not a pattern, so partial names find nothing.
     */
    public void readName() {
        String name = getQueryParameter(NAME_PARAM);
        if (!StringUtils.isEmpty(name)) {
            mSqlBuilder.where("flows.name = ?", name);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Flow.PROJECTION;
    }

}
