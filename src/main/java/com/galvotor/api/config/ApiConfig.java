/*
 * Supplies what Galvotor reads: endpoint, log level and SSL factory once when the client is built,
 * and user agent and token on every request.
 */
package com.galvotor.api.config;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * What a Galvotor client needs to reach the API. The token is read on every request, so a change
 * made after the client was built still applies.
 */
public interface ApiConfig {
    /**
     * Must not be null; Galvotor appends "/" when it is missing.
     */
    String getEndpoint();

    String getUserAgent();

    String getToken();

    /**
     * A null level turns logging off.
     */
    HttpLoggingInterceptor.Level getLogLevel();

    SSLSocketFactory getSSLSocketFactory();
}
