/*
 * How notifications for one action type are delivered, as plain API data.
 */
package com.galvotor.api.dto;

public class NotificationSettingDTO {
    public long actionTypeId;
    public String delivery;
    public String notificationType;
}
