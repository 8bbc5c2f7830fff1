/*
 * Builds the phones query: the base parameters, then optional equality filters on _id, z_id and
 * z_type_id, each an ANDed where clause with its value bound as a string.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Phone;

import java.util.Map;

/**
 * Query builder for phones. Each parameter adds its filter only when present and non-empty.
 */
public class PhoneQueryBuilder extends QueryBuilder {

    public static final String Z_ID_PARAM = "z_id";
    public static final String Z_TYPE_ID_PARAM = "z_type_id";

    public PhoneQueryBuilder(String[] projection, Map<String, Object> params) {
        super("phones", Phone.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            // Values arrive as strings, so id 12 is bound as "12".
            mSqlBuilder.where("phones._id = ?", id);
        }
        String zId = getQueryParameter(Z_ID_PARAM);
        if (!StringUtils.isEmpty(zId)) {
            // z_id and z_type_id are checked independently, so z_id alone returns that id's phones
            // under every owner type.
            mSqlBuilder.where("phones.z_id = ?", zId);
        }
        String zTypeId = getQueryParameter(Z_TYPE_ID_PARAM);
        if (!StringUtils.isEmpty(zTypeId)) {
            mSqlBuilder.where("phones.z_type_id = ?", zTypeId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Phone.PROJECTION;
    }
}
