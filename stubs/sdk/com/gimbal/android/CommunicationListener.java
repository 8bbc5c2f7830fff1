// Stand-in for the Gimbal SDK's com.gimbal.android.CommunicationListener: by default every communication is
// handed back for the SDK to present.
package com.gimbal.android;

import java.util.Collection;

public abstract class CommunicationListener {
    public Collection<Communication> presentNotificationForCommunications(Collection<Communication> communications,
                                                                         Visit visit) {
        return communications;
    }
}
