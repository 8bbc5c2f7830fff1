/*
 * Builds queries on the janrain_providers table, optionally joining each provider's auth records
 * and action settings and then filtering on those settings. When full_query is true, a left outer
 * join keeps providers that have no auth, while the inner join to janrain_provider_actions drops
 * providers with no action row. The enabled_actions and conference_id filters name
 * janrain_provider_actions columns, which join in only through that path.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.JanrainProvider;

import java.util.Map;

public class JanrainProviderQueryBuilder extends QueryBuilder {

    public static final String[] LIST_PROJECTION = {
            "_id",
            "name",
            "descriptive_name",
            "identifier",
            "username",
            "is_linked" };

    public static final String FULL_QUERY_PARAM = "full_query";
    public static final String ENABLED_ACTIONS_PARAM = "enabled_actions";
    public static final String CONFERENCE_ID_PARAM = "conference_id";

    public JanrainProviderQueryBuilder(String[] projection, Map<String, Object> params) {
        super("janrain_providers", JanrainProvider.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        readFullQuery();
        readEnabledActions();
        readConferenceId();
    }

    public void readFullQuery() {
        String fullQstr = getQueryParameter(FULL_QUERY_PARAM);
        // Only a value that parses as true, such as "TRUE", triggers the joins; "1" does not.
        if (!StringUtils.isEmpty(fullQstr) && Boolean.parseBoolean(fullQstr)) {
            mSqlBuilder.joins(
                    "LEFT OUTER JOIN janrain_auths ON " +
                            "janrain_auths.provider_id = " +
                            "janrain_providers._id")
                    .joins("JOIN janrain_provider_actions ON " +
                            "janrain_provider_actions.provider_id = " +
                            "janrain_providers._id");
        }
    }

    public void readEnabledActions() {
        String actions = getQueryParameter(ENABLED_ACTIONS_PARAM);
        if (!StringUtils.isEmpty(actions)) {
            // Substring match: "share" matches any enabled_actions text that contains it.
            mSqlBuilder.where("janrain_provider_actions.enabled_actions LIKE ?", "%" + actions + "%");
        }
    }

    public void readConferenceId() {
        String conferenceId = getQueryParameter(CONFERENCE_ID_PARAM);
        if (!StringUtils.isEmpty(conferenceId)) {
            mSqlBuilder.where("janrain_provider_actions.conference_id = ?", conferenceId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return JanrainProvider.PROJECTION;
    }

}
