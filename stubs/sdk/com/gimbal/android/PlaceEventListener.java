// Stand-in for the Gimbal SDK's com.gimbal.android.PlaceEventListener: an abstract class whose callbacks
// do nothing unless overridden.
package com.gimbal.android;

import android.location.Location;

import java.util.List;

public abstract class PlaceEventListener {
    public void onVisitStart(Visit visit) {
    }

    public void onVisitEnd(Visit visit) {
    }

    public void onVisitStartWithDelay(Visit visit, int delayTimeInSeconds) {
    }

    public void onBeaconSighting(BeaconSighting sighting, List<Visit> visits) {
    }

    public void locationDetected(Location location) {
    }
}
