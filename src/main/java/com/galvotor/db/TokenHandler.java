/*
 * A single operation whose failure reaches the caller as a checked exception.
 */
package com.galvotor.db;

/**
 * Drops the stored API token, so that the next sign-in fetches a new one.
 */
public interface TokenHandler {
    void clearToken() throws Exception;
}
