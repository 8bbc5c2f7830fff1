// Stand-in for the Gimbal SDK's com.gimbal.android.PlaceManager: holds the place listeners; with no beacon
// device here, only a test's call to Gimbal.deliverVisit reports a visit to them.
package com.gimbal.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlaceManager {
    private static final PlaceManager INSTANCE = new PlaceManager();

    final List<PlaceEventListener> listeners = new CopyOnWriteArrayList<>();

    private PlaceManager() {
    }

    public static PlaceManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PlaceEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlaceEventListener listener) {
        listeners.remove(listener);
    }
}
