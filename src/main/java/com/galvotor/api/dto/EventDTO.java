/*
 * A Gson-filled schedule entry. Ids such as parentId, trackId and surveyId are primitive longs, so
 * an absent or null value reads as 0.
 */
package com.galvotor.api.dto;

import java.util.List;

public class EventDTO {
    public long id;
    public String title;
    public String content;
    public String start;
    public String finish;
    public long parentId;
    public long trackId;
    public long locationId;
    public String locationName;
    public String hashtags;
    public long surveyId;
    public long surveyTargetId;
    public IconDTO icon;
    public String updatedOn;
    public List<Long> speakerIds;
    public List<TagDTO> tags;
}
