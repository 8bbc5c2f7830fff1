/*
 * Builds the availability request body from a meeting id and that meeting's participants, under
 * the API's snake_case keys.
 */
package com.galvotor.api.forms;

import com.galvotor.api.dto.MeetingParticipantDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Asks which of a meeting's time slots its participants are busy in. */
public class ScheduleAvailabilityForm {
    private final Map<String, Object> mBody = new HashMap<String, Object>();

    public void setMeetingId(long meetingId) {
        mBody.put("meeting_id", meetingId);
    }

    public void setParticipants(List<MeetingParticipantDTO> participants) {
        // The list reference is stored, not copied, so later changes to the list also change the
        // body.
        mBody.put("participants", participants);
    }

    public Map<String, Object> getBody() {
        return mBody;
    }
}
