/*
 * Builds queries on the campaign_roles table that select every column by default, and narrows them
 * to one campaign's roles when campaign_id is given.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Query builder for campaign_roles. Each parameter adds its filter only when present and non-empty.
 */
public class CampaignRoleQueryBuilder extends QueryBuilder {

    public static final String CAMPAIGN_ID_PARAM = "campaign_id";

    /**
     * No model describes this table, so names pass unmapped and the default selects every column.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    /**
     * A wildcard that selects every campaign_roles column when the caller passes no projection.
     */
    public static final String[] DEFAULT_PROJECTION = { "campaign_roles.*" };

    public CampaignRoleQueryBuilder(String[] projection, Map<String, Object> params) {
        super("campaign_roles", PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        // _id is not read here, so roles are looked up only by campaign. An empty campaign_id adds
        // no condition.
        String campaignId = getQueryParameter(CAMPAIGN_ID_PARAM);
        if (!StringUtils.isEmpty(campaignId)) {
            mSqlBuilder.where("campaign_roles.campaign_id = ?", campaignId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return DEFAULT_PROJECTION;
    }
}
