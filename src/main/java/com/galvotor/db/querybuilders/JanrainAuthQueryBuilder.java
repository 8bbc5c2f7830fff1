/*
 * Builds queries on the janrain_auths table using only the shared order, limit and distinct
 * parameters; its readParams adds no filters beyond the base ones.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.db.models.JanrainAuth;

import java.util.Map;

public class JanrainAuthQueryBuilder extends QueryBuilder {

    public JanrainAuthQueryBuilder(String[] projection, Map<String, Object> params) {
        super("janrain_auths", JanrainAuth.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();
    }

    @Override
    public String[] getDefaultProjection() {
        return JanrainAuth.PROJECTION;
    }

}
