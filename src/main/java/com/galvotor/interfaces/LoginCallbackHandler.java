/*
 * Callbacks a sign-in task uses to report success, an error message or cancellation.
 */
package com.galvotor.interfaces;

/**
 * Receives the outcome of a sign-in task.
 */
public interface LoginCallbackHandler {
    void onAuthentication();

    void onAuthenticationFailed(String error);

    void onAuthenticationCancelled();
}
