/*
 * Read-only view of the signed-in state; the setters live in implementations such as SessionImpl.
 */
package com.galvotor.db;

/**
 * Who is signed in and which conference the data belongs to. An anonymous user has user id -1.
 */
public interface Session {
    Long getConferenceId();

    Long getNativeAppConferenceId();

    Long getUserId();

    Long getExhibitorId();

    String getSubdomain();

    boolean isAnonymousUser();
}
