/*
 * Builds SQL over the actions table from a map of parameters. The base class reads its parameters
 * first, then readParams adds one condition for each present id filter and, on request, a join to
 * items. The sender and target filters each match an id and a type together, and the filters can
 * combine.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Action;

import java.util.Map;

/**
 * Pending actions, optionally limited to one sender (from_id, from_type_id) or one target
 * (target_id, target_type_id). full_query joins the target's item for its name and icon.
 */
public class ActionQueryBuilder extends QueryBuilder {
    public static final String FULL_QUERY_PARAM = "full_query";
    public static final String FROM_ID_PARAM = "from_id";
    public static final String FROM_TYPE_ID_PARAM = "from_type_id";
    public static final String TARGET_ID_PARAM = "target_id";
    public static final String TARGET_TYPE_ID_PARAM = "target_type_id";

    /**
     * These names include target_display_value and target_icon_uri, the target's display name and
     * icon, which the class comment ties to the full_query join.
     */
    public static final String[] ACTIONS_PROJECTION = {
            "_id",
            "action_type",
            "from_id",
            "from_type_id",
            "target_id",
            "target_type_id",
            "source",
            "sync_state_id",
            "error",
            "action_time",
            "target_display_value",
            "target_icon_uri"
    };

    public ActionQueryBuilder(String[] projection, Map<String, Object> params) {
        super("actions", Action.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("actions._id = ?", id);
        }

        String fromId = getQueryParameter(FROM_ID_PARAM);
        if (!StringUtils.isEmpty(fromId)) {
            // The sender is matched on id and type together. from_type_id is read only when
            // from_id is non-empty, so a type given without an id adds no condition.
            mSqlBuilder.where("actions.from_id = ? AND actions.from_type_id = ?", fromId,
                    getQueryParameter(FROM_TYPE_ID_PARAM));
        }

        String targetId = getQueryParameter(TARGET_ID_PARAM);
        if (!StringUtils.isEmpty(targetId)) {
            // The target is matched the same way as the sender: target_type_id is bound only when
            // a target_id is given.
            mSqlBuilder.where("actions.target_id = ? AND actions.target_type_id = ?", targetId,
                    getQueryParameter(TARGET_TYPE_ID_PARAM));
        }

        // parseBoolean returns true only for the text "true" in any letter case, so a missing
        // value or any other value leaves out the join.
        if (Boolean.parseBoolean(getQueryParameter(FULL_QUERY_PARAM))) {
            mSqlBuilder.joins("LEFT OUTER JOIN items ON items.z_id = actions.target_id" +
                    " AND items.z_type_id = actions.target_type_id");
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Action.PROJECTION;
    }
}
