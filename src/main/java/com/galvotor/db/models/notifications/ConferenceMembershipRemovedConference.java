/*
 * Handles a conference-membership-removed notification by deleting its target users, leaving out
 * the signed-in user when the session id is not -1.
 */
package com.galvotor.db.models.notifications;

import com.galvotor.db.models.Notification;
import com.galvotor.db.models.User;

import java.util.List;

public class ConferenceMembershipRemovedConference extends Notification {

    @Override
    public void process() throws Exception {
        List<Long> targetIds = getTargetIds();

        // Keep the signed-in user's own record from being deleted
        long userId = getConfig().getSession().getUserId();
        if (userId != -1) {
            // The long is boxed to Long, so this calls remove(Object) and drops the first matching
            // id by value, not by index.
            targetIds.remove(userId);
        }

        User.delete(getConfig().getDbHelper(), targetIds);
    }
}
