/*
 * Builds queries on item_roles with an equality filter for each given one of _id, source_id,
 * source_type_id, role_id, target_id and target_type_id, all combined. With query type 1 it also
 * joins the items row that matches the role's target id and type, under the alias target_items.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.ItemRole;

import java.util.Map;

/**
 * Query builder for item_roles. query_type 1 joins each role's target item as target_items, which
 * the name and icon_uri aliases need.
 */
public class ItemRoleQueryBuilder extends QueryBuilder {
    public static final int QUERY_TYPE_TARGET_ITEMS = 1;

    public static final String SOURCE_ID_PARAM = "source_id";
    public static final String SOURCE_TYPE_ID_PARAM = "source_type_id";
    public static final String ROLE_ID_PARAM = "role_id";
    public static final String TARGET_ID_PARAM = "target_id";
    public static final String TARGET_TYPE_ID_PARAM = "target_type_id";

    /**
     * These are the column names for the target-items query, whose name and icon_uri come from the
     * target_items join, so they are meant for query type 1.
     */
    public static final String[] TARGET_ITEMS_PROJECTION = {
            "_id",
            "source_id",
            "source_type_id",
            "role_id",
            "target_id",
            "target_type_id",
            "state",
            "name",
            "icon_uri"
    };

    public ItemRoleQueryBuilder(String[] projection, Map<String, Object> params) {
        super("item_roles", ItemRole.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        if (getQueryType() == QUERY_TYPE_TARGET_ITEMS) {
            // This is an inner join, so with this query type roles whose target has no items row
            // are left out.
            mSqlBuilder.joins("JOIN items AS target_items ON target_items.z_id = item_roles.target_id" +
                " AND target_items.z_type_id = item_roles.target_type_id");
        }

        where("item_roles._id", getQueryParameter(ID_PARAM));
        where("item_roles.source_id", getQueryParameter(SOURCE_ID_PARAM));
        where("item_roles.source_type_id", getQueryParameter(SOURCE_TYPE_ID_PARAM));
        where("item_roles.role_id", getQueryParameter(ROLE_ID_PARAM));
        where("item_roles.target_id", getQueryParameter(TARGET_ID_PARAM));
        where("item_roles.target_type_id", getQueryParameter(TARGET_TYPE_ID_PARAM));
    }

    /**
     * Empty or missing values are skipped. For example, role_id "" adds nothing, while role_id "5"
     * adds item_roles.role_id = ? bound to "5".
     */
    private void where(String column, String value) {
        if (!StringUtils.isEmpty(value)) {
            mSqlBuilder.where(column + " = ?", value);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return ItemRole.PROJECTION;
    }
}
