/*
 * Answers two network questions for callers: whether the active network is connected, and which
 * TLS socket factory to use. The factory comes from an SSLContext initialised with the platform's
 * default key managers, trust managers and randomness.
 */
package com.galvotor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class NetworkUtils {

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both leave info null, so the method
        // reports offline instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();

        return info != null && info.isConnected();
    }

    /**
     * The platform's default TLS socket factory.
     */
    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException from getInstance or init is rethrown unchecked, so
            // callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
