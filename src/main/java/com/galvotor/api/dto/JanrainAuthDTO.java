/*
 * One social-provider sign-in linked to a user, with provider and user ids.
 */
package com.galvotor.api.dto;

public class JanrainAuthDTO {
    public long id;
    public String identifier;
    public long providerId;
    public long userId;
    public String username;
}
