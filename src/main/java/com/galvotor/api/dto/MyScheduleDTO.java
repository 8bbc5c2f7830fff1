/*
 * Plain data holder: events come only as ids, while meetings come in full.
 */
package com.galvotor.api.dto;

import java.util.List;

/** The signed-in user's schedule: the events they added and their meetings. */
public class MyScheduleDTO {
    public List<Long> eventIds;
    public List<MeetingDTO> meetings;
}
