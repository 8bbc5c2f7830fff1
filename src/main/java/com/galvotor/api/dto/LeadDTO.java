/*
 * Carries one lead's contact details and notes with the owning exhibitor's id, and keeps updatedOn
 * as the API's time text.
 */
package com.galvotor.api.dto;

/** A lead: the user an exhibitor collected. Its id is the user's id. */
public class LeadDTO {
    public long id;
    public long exhibitorId;
    public String firstName;
    public String lastName;
    public String email;
    public String organization;
    public String notes;
    public String updatedOn;
}
