/*
 * Narrows the sync_results query that the base QueryBuilder builds from ZSyncResult's projection
 * map. The base parameters are read first, then up to two filters are added to mSqlBuilder. When
 * StringUtils.isEmpty rejects sync_type, no sync_type filter is added, so runs of every type come
 * back.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.ZSyncResult;

import java.util.Map;

/**
 * Query builder for sync_results. sync_type picks one job's runs; succeeded=true keeps only runs
 * that ended without an exception and recorded a last updated record time.
 */
public class ZSyncResultQueryBuilder extends QueryBuilder {

    public static final String SYNC_TYPE_PARAM = "sync_type";
    public static final String SUCCEEDED_PARAM = "succeeded";

    public ZSyncResultQueryBuilder(String[] projection, Map<String, Object> params) {
        super("sync_results", ZSyncResult.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String syncType = getQueryParameter(SYNC_TYPE_PARAM);
        if (!StringUtils.isEmpty(syncType)) {
            mSqlBuilder.where("sync_results.sync_type = ?", syncType);
        }

        // Boolean.parseBoolean gives true only for "true" in any letter case. So "TRUE" filters,
        // while a missing value, "1" or "yes" adds no filter.
        if (Boolean.parseBoolean(getQueryParameter(SUCCEEDED_PARAM))) {
            mSqlBuilder.where("sync_results.exception IS NULL AND sync_results.last_updated_record_time IS NOT NULL");
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return ZSyncResult.PROJECTION;
    }

}
