// Stand-in for the Gimbal SDK's com.gimbal.android.Gimbal (beacon service), which no registry here serves.
// Keeps the API key; starting needs one. It talks to no beacon or server: only a test's own call to
// deliverVisit reports a visit, with its communications, to the listeners the app added.
package com.gimbal.android;

import android.app.Application;

import java.util.Collection;

public final class Gimbal {
    private static String apiKey;

    private Gimbal() {
    }

    public static void setApiKey(Application application, String key) {
        apiKey = key;
    }

    public static void start() {
        if (apiKey == null) {
            throw new IllegalStateException("Gimbal API key not set");
        }
    }

    /**
     * For tests only: a visit to a place as a beacon would report it. The place listeners hear its
     * start, the communication listeners get its communications, then the place listeners hear its end.
     */
    public static void deliverVisit(Visit visit, Collection<Communication> communications) {
        for (PlaceEventListener listener : PlaceManager.getInstance().listeners) {
            listener.onVisitStart(visit);
        }
        for (CommunicationListener listener : CommunicationManager.getInstance().listeners) {
            listener.presentNotificationForCommunications(communications, visit);
        }
        for (PlaceEventListener listener : PlaceManager.getInstance().listeners) {
            listener.onVisitEnd(visit);
        }
    }
}
