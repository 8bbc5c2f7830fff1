/*
 * Builds queries on the collateral table that always join each row to its owner links and to the
 * owner's items row. It then filters by collateral _id, owner z_id, owner z_type_id and collateral
 * type. Owner id and owner type are separate conditions, so owner_id given alone can match owners
 * of different types that share that id.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Collateral;

import java.util.Map;

/**
 * Query builder for collateral. Every query joins the owner links and left-joins each owner's
 * items row, which the owner aliases and the sort options use; a collateral with two owners
 * comes once per owner unless the owner is filtered.
 */
public class CollateralQueryBuilder extends QueryBuilder {
    public static final String OWNER_ID_PARAM = "owner_id";
    public static final String OWNER_TYPE_ID_PARAM = "owner_type_id";
    public static final String TYPE_PARAM = "type";

    public CollateralQueryBuilder(String[] projection, Map<String, Object> params) {
        super("collateral", Collateral.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        // The inner join drops collateral that has no link row, while the left join keeps a link
        // whose owner has no items row. These joins are added after the base parameters and before
        // the filters that name collateral_links.
        mSqlBuilder.joins("JOIN collateral_links ON collateral_links.collateral_id = collateral._id")
            .joins("LEFT OUTER JOIN items ON items.z_id = collateral_links.z_id" +
                " AND items.z_type_id = collateral_links.z_type_id");

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("collateral._id = ?", id);
        }

        String ownerId = getQueryParameter(OWNER_ID_PARAM);
        if (!StringUtils.isEmpty(ownerId)) {
            mSqlBuilder.where("collateral_links.z_id = ?", ownerId);
        }

        String ownerTypeId = getQueryParameter(OWNER_TYPE_ID_PARAM);
        if (!StringUtils.isEmpty(ownerTypeId)) {
            mSqlBuilder.where("collateral_links.z_type_id = ?", ownerTypeId);
        }

        String type = getQueryParameter(TYPE_PARAM);
        if (!StringUtils.isEmpty(type)) {
            // The raw type parameter text is compared for equality with collateral.type.
            mSqlBuilder.where("collateral.type = ?", type);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Collateral.PROJECTION;
    }
}
