/*
 * Builds the notifications query from the shared base parameters plus an optional exact match on
 * _id, using the Notification model's column map and default projection.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Notification;

import java.util.Map;

public class NotificationQueryBuilder extends QueryBuilder {

    public NotificationQueryBuilder(String[] projection, Map<String, Object> params) {
        super("notifications", Notification.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            // An empty id is treated like a missing one, leaving every notification in the result.
            mSqlBuilder.where("notifications._id = ?", id);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Notification.PROJECTION;
    }
}
