/*
 * Handles a meeting-deleted notification by negating every target id, so 42 becomes -42, and
 * cancelling the meetings with those negated ids.
 */
package com.galvotor.db.models.notifications;

import com.galvotor.db.models.Meeting;
import com.galvotor.db.models.Notification;

import java.util.ArrayList;
import java.util.List;

public class MeetingDeletedConference extends Notification {

    @Override
    public void process() throws Exception {
        List<Long> targetIds = new ArrayList<Long>();
        for (long id : getTargetIds()) {
            targetIds.add(-1 * id);
        }
        Meeting.cancel(getConfig().getDbHelper(), targetIds);
    }
}
