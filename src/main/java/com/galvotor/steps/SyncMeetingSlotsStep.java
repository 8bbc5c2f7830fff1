/*
 * For a signed-in user, fetches the meeting time slots through the API client built from the app
 * config and hands the whole list to MeetingTimeSlot.recreate with the config's database helper.
 */
package com.galvotor.steps;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.MeetingTimeSlotDTO;
import com.galvotor.config.Config;
import com.galvotor.db.models.MeetingTimeSlot;

import java.util.List;

/**
 * Stores the conference's meeting time slots, from which the meeting form offers times. Anonymous
 * users hold no meetings.
 */
public class SyncMeetingSlotsStep extends Step {
    private Config config;

    public SyncMeetingSlotsStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        // Returning normally counts as a finished step, so anonymous start-ups never fetch slots.
        if (config.isAnonymousUser()) {
            return;
        }
        List<MeetingTimeSlotDTO> slots = Galvotor.getInstance(config.getAppConfig().getApiConfig())
                .getService().meetingTimeSlots().body();
        MeetingTimeSlot.recreate(config.getDbHelper(), slots);
    }
}
