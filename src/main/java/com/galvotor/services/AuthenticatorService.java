/*
 * Lets the system bind to the app's Authenticator, created once per service instance.
 */
package com.galvotor.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands Authenticator to Android's AccountManager for the app's account type
 * (res/xml/authenticator.xml).
 */
public class AuthenticatorService extends Service {
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        // Made here, before any onBind, so getIBinder always has an instance to use.
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
