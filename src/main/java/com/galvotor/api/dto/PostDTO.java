/*
 * A post as the API returns it: its parent, subject and creator each given as an id plus type id,
 * with image URI, like count and API time text.
 */
package com.galvotor.api.dto;

public class PostDTO {
    public long id;
    public String type;
    public String content;
    public String displayValue;
    public long parentId;
    public long aboutId;
    public int aboutTypeId;
    public long creatorId;
    public int creatorTypeId;
    public String imageUri;
    public int likeCount;
    public String createdOn;
    public String updatedOn;
}
