// Stand-in for the Gimbal SDK's com.gimbal.android.Visit: a visit to one place.
package com.gimbal.android;

public class Visit {
    private final Place place;

    public Visit(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
