/*
 * Reports whether the user granted or denied a requested runtime permission.
 */
package com.galvotor.interfaces;

/**
 * Receives the answer to a runtime permission request.
 */
public interface PermissionHandler {
    void onPermissionGranted();

    void onPermissionDenied();
}
