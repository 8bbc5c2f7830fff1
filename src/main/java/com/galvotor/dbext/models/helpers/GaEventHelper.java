/*
 * Sends analytics events through ZTracker. A creative impression goes under category "creative"
 * and action "impression", labelled with the creative id in decimal.
 */
package com.galvotor.dbext.models.helpers;

import com.galvotor.util.ZTracker;

/**
 * The analytics events the app sends, with their category and action names.
 */
public class GaEventHelper {

    public static void trackCreativeIdImpression(ZTracker tracker, long creativeId) {
        tracker.trackEvent("creative", "impression", String.valueOf(creativeId));
    }
}
