/*
 * Makes a new tracker on each call, bound to the tracking id the config gives. It logs each event
 * at verbose level as "id event category/action/label".
 */
package com.galvotor.util;

import com.galvotor.config.Config;

/**
 * The conference's analytics tracker, for the tracking id its preferences give. No analytics SDK
 * is part of the app, so events go to the log under the tracking id; without an id nothing is
 * tracked.
 */
public class ZTracker {
    private static final String TAG = "ZTracker";

    private final String mTrackingId;

    private ZTracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public static ZTracker getInstance(Config config) {
        return new ZTracker(config.getGaTrackingId());
    }

    public void trackEvent(String category, String action, String label) {
        // With no id, trackEvent does nothing, so callers need not check the config first.
        if (mTrackingId != null) {
            Log.v(TAG, mTrackingId + " event " + category + "/" + action + "/" + label);
        }
    }
}
