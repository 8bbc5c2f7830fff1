/*
 * Builds queries on the addresses table, adding an equality condition for each given one of _id,
 * z_id and z_type_id. The three filters are independent, so z_id given alone matches that id under
 * every z_type_id.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Address;

import java.util.Map;

/**
 * Query builder for addresses. Each parameter adds its filter only when present and non-empty.
 */
public class AddressQueryBuilder extends QueryBuilder {

    public static final String Z_ID_PARAM = "z_id";
    public static final String Z_TYPE_ID_PARAM = "z_type_id";

    public AddressQueryBuilder(String[] projection, Map<String, Object> params) {
        super("addresses", Address.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        // The base class's parameter handling runs before the address filters are added.
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("addresses._id = ?", id);
        }
        String zId = getQueryParameter(Z_ID_PARAM);
        if (!StringUtils.isEmpty(zId)) {
            mSqlBuilder.where("addresses.z_id = ?", zId);
        }
        String zTypeId = getQueryParameter(Z_TYPE_ID_PARAM);
        if (!StringUtils.isEmpty(zTypeId)) {
            mSqlBuilder.where("addresses.z_type_id = ?", zTypeId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Address.PROJECTION;
    }
}
