/*
 * A Gson-filled ad record. portraitUrl and landscapeUrl read "portrait_url" and "landscape_url",
 * and campaignTags reuses TagDTO.
 */
package com.galvotor.api.dto;

import java.util.List;

/** An ad or launch screen: a creative of a campaign, shown in a placement. */
public class CreativeDTO {
    public long id;
    public String name;
    /** e.g. "launch_screen", "banner". */
    public String placement;
    public long campaignId;
    public String campaignName;
    public String linkUrl;
    public String portraitUrl;
    public String landscapeUrl;
    public List<TagDTO> campaignTags;
    public List<String> campaignRoles;
    public String updatedOn;
}
