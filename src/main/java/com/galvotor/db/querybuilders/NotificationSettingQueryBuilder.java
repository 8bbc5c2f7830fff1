/*
 * Builds queries on the notification_settings table, adding exact-match filters on notification
 * type and delivery after the shared order, limit and distinct handling. Either filter is skipped
 * when its parameter is absent or empty, so giving neither returns settings of every type and
 * delivery.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.NotificationSetting;

import java.util.Map;

public class NotificationSettingQueryBuilder extends QueryBuilder {

    public static final String NOTIFICATION_TYPE_PARAM = "notification_type";
    public static final String DELIVERY_PARAM = "delivery";

    public NotificationSettingQueryBuilder(String[] projection, Map<String, Object> params) {
        super("notification_settings", NotificationSetting.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        readNotificationType();
        readDelivery();
    }

    /**
     * The type is compared as the text from getQueryParameter, whatever its original type in the
     * params map.
     */
    public void readNotificationType() {
        String type = getQueryParameter(NOTIFICATION_TYPE_PARAM);
        if (!StringUtils.isEmpty(type)) {
            mSqlBuilder.where("notification_settings.notification_type = ?", type);
        }
    }

    public void readDelivery() {
        String delivery = getQueryParameter(DELIVERY_PARAM);
        if (!StringUtils.isEmpty(delivery)) {
            mSqlBuilder.where("notification_settings.delivery = ?", delivery);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return NotificationSetting.PROJECTION;
    }

}
