/*
 * A notification with the ids it refers to and its creation time as API time text.
 */
package com.galvotor.api.dto;

import java.util.List;

public class NotificationDTO {
    public long id;
    /** The processing class, e.g. "Notifications::MeetingDeletedConference". */
    public String notificationType;
    public List<Long> targetIds;
    public String createdOn;
}
