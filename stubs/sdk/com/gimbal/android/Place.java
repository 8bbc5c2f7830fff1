// Stand-in for the Gimbal SDK's com.gimbal.android.Place: a named place.
package com.gimbal.android;

public class Place {
    private final String name;

    public Place(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
