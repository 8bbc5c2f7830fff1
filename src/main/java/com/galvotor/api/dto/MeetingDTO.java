/*
 * A meeting with its start, finish and state as API text, its icon, and each participant's type
 * and state.
 */
package com.galvotor.api.dto;

import java.util.List;

public class MeetingDTO {
    public long id;
    public String name;
    public String content;
    public String start;
    public String finish;
    public String currentState;
    public IconDTO icon;
    public String updatedOn;
    public List<MeetingParticipantDTO> participants;
}
