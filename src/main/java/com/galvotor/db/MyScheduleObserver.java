/*
 * Two callbacks: one for a single removed event id, and one for a recheck of the whole schedule.
 */
package com.galvotor.db;

/**
 * Told when events leave the user's schedule, or when the whole schedule may have changed, so that
 * alarms and calendar entries follow.
 */
public interface MyScheduleObserver {
    void onRemove(Long eventId);

    void onUpdateAll();
}
