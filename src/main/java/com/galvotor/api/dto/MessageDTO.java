/*
 * A message with its sender given as an id plus type id, and its creation and change times as API
 * time text.
 */
package com.galvotor.api.dto;

import java.util.List;

public class MessageDTO {
    public long id;
    public String subject;
    public String content;
    public long fromId;
    public int fromTypeId;
    public String createdOn;
    public String updatedOn;
    /** The items the message was sent to. */
    public List<ItemRefDTO> to;
}
