/*
 * Carries the HTTP status and a non-empty error text that callers read through getErrorBody. The
 * status is 0 for an I/O failure. Only the status feeds the 401 and 4xx checks.
 */
package com.galvotor.api;

import java.io.IOException;

import retrofit2.Response;

/**
 * Thrown by every GalvotorService call that does not end in a 2xx response: either the server's
 * answer (with its status and body) or the I/O failure that kept it from coming. Unchecked, since
 * callers catch it without a throws clause.
 */
public class GalvotorError extends RuntimeException {

    private final int mCode;
    private final String mErrorBody;

    public GalvotorError(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
        mCode = response.code();
        String body = null;
        try {
            // A response body can be read only once. It is consumed here, so afterwards only
            // mErrorBody holds its text.
            if (response.errorBody() != null) {
                body = response.errorBody().string();
            }
        } catch (IOException e) {
            body = null;
        }
        // An empty or unreadable body falls back to the message, for example "HTTP 404 Not Found".
        mErrorBody = body == null || body.isEmpty() ? getMessage() : body;
    }

    public GalvotorError(IOException cause) {
        super(cause.toString(), cause);
        // Zero makes both status checks false for network failures.
        mCode = 0;
        mErrorBody = cause.toString();
    }

    public String getErrorBody() {
        return mErrorBody;
    }

    public boolean isUnauthorizedError() {
        return mCode == 401;
    }

    public boolean isClientError() {
        // 400 to 499 inclusive: 401 and 422 count, 500 does not.
        return mCode >= 400 && mCode < 500;
    }
}
