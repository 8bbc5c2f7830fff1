/*
 * Holds mutable ApiConfig values set through plain setters. Galvotor reads the token and user
 * agent on each request, so setToken on the same instance changes later requests without a new
 * client.
 */
package com.galvotor.api.config;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.logging.HttpLoggingInterceptor;

public class ApiConfigImpl implements ApiConfig {

    /**
     * Has no default and must be set before getInstance, which calls endsWith on it.
     */
    private String mEndpoint;
    private String mUserAgent;
    /**
     * While null, no token header is sent.
     */
    private String mToken;
    /**
     * Starts at NONE, so logging stays off unless it is set.
     */
    private HttpLoggingInterceptor.Level mLogLevel = HttpLoggingInterceptor.Level.NONE;
    /**
     * While null, OkHttp's default TLS setup applies.
     */
    private SSLSocketFactory mSSLSocketFactory;

    @Override
    public String getEndpoint() {
        return mEndpoint;
    }

    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    @Override
    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    @Override
    public HttpLoggingInterceptor.Level getLogLevel() {
        return mLogLevel;
    }

    public void setLogLevel(HttpLoggingInterceptor.Level logLevel) {
        mLogLevel = logLevel;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        mSSLSocketFactory = sslSocketFactory;
    }
}
