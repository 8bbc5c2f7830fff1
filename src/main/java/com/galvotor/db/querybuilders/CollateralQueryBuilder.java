package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Collateral;

import java.util.Map;

/**
 * Query builder for collateral. Every query left-joins the owner's items row, which the
 * owner_display_value alias and the sort options use.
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

        mSqlBuilder.joins("LEFT OUTER JOIN items ON items.z_id = collateral.owner_id" +
                " AND items.z_type_id = collateral.owner_type_id");

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("collateral._id = ?", id);
        }

        String ownerId = getQueryParameter(OWNER_ID_PARAM);
        if (!StringUtils.isEmpty(ownerId)) {
            mSqlBuilder.where("collateral.owner_id = ?", ownerId);
        }

        String ownerTypeId = getQueryParameter(OWNER_TYPE_ID_PARAM);
        if (!StringUtils.isEmpty(ownerTypeId)) {
            mSqlBuilder.where("collateral.owner_type_id = ?", ownerTypeId);
        }

        String type = getQueryParameter(TYPE_PARAM);
        if (!StringUtils.isEmpty(type)) {
            mSqlBuilder.where("collateral.type = ?", type);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Collateral.PROJECTION;
    }
}
