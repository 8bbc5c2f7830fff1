// Stand-in for the Gimbal SDK's com.gimbal.android.Gimbal (beacon service), which no registry here serves.
// Keeps the API key; starting needs one. It talks to no beacon or server.
package com.gimbal.android;

import android.app.Application;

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
}
