// Stand-in for the Gimbal SDK's com.gimbal.android.CommunicationManager: holds the communication listeners;
// with no beacon device here, only a test's call to Gimbal.deliverVisit delivers communications to them.
package com.gimbal.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CommunicationManager {
    private static final CommunicationManager INSTANCE = new CommunicationManager();

    final List<CommunicationListener> listeners = new CopyOnWriteArrayList<>();

    private CommunicationManager() {
    }

    public static CommunicationManager getInstance() {
        return INSTANCE;
    }

    public void addListener(CommunicationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CommunicationListener listener) {
        listeners.remove(listener);
    }
}
