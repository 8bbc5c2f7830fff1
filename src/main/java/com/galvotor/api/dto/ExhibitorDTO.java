/*
 * A Gson-filled exhibitor with booths, contacts, tags and contact details as nested lists. A list
 * absent from the JSON stays null rather than empty.
 */
package com.galvotor.api.dto;

import java.util.List;

public class ExhibitorDTO {
    public long id;
    public String name;
    public String content;
    public IconDTO icon;
    public String updatedOn;
    /** Null when the conference does not run EMS for this exhibitor. */
    public Boolean emsActivated;
    /**
     * Primitive, so a missing or null sponsorship_id reads as 0.
     */
    public long sponsorshipId;
    public boolean sponsor;
    public boolean exhibitor;
    public List<BoothDTO> booths;
    /** Ids of the users who are this exhibitor's contacts. */
    public List<Long> contactIds;
    public List<TagDTO> tags;
    public List<WebLinkDTO> webLinks;
    public List<AddressDTO> addresses;
    public List<PhoneDTO> phones;
}
