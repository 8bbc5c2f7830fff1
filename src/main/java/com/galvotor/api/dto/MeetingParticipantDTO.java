/*
 * One meeting participant; id is a boxed Long, so it may be null.
 */
package com.galvotor.api.dto;

public class MeetingParticipantDTO {
    public Long id;
    public String type;
    public String state;
}
