/*
 * Builds the web_links query from the base parameters and optional equality filters on _id, z_id
 * and z_type_id, each an ANDed where clause added only when non-empty; the empty column map leaves
 * requested names as written.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Query builder for web_links. Each parameter adds its filter only when present and non-empty.
 */
public class WebLinkQueryBuilder extends QueryBuilder {

    public static final String Z_ID_PARAM = "z_id";
    public static final String Z_TYPE_ID_PARAM = "z_type_id";

    /**
     * No model describes this table, so names pass unmapped and the default selects every column.
     */
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    /**
     * Returned by getDefaultProjection; it selects every web_links column.
     */
    public static final String[] DEFAULT_PROJECTION = { "web_links.*" };

    public WebLinkQueryBuilder(String[] projection, Map<String, Object> params) {
        super("web_links", PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("web_links._id = ?", id);
        }
        String zId = getQueryParameter(Z_ID_PARAM);
        if (!StringUtils.isEmpty(zId)) {
            // z_id and z_type_id act separately, so z_id 4 alone returns the links of id 4 under
            // any type.
            mSqlBuilder.where("web_links.z_id = ?", zId);
        }
        String zTypeId = getQueryParameter(Z_TYPE_ID_PARAM);
        if (!StringUtils.isEmpty(zTypeId)) {
            mSqlBuilder.where("web_links.z_type_id = ?", zTypeId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return DEFAULT_PROJECTION;
    }
}
