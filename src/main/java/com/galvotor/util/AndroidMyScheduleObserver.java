/*
 * Reacts to schedule changes in two places: a removed event loses its start and finish alarms and
 * its device calendar entry, and a full update reschedules every alarm and resyncs the calendar.
 */
package com.galvotor.util;

import com.galvotor.db.MyScheduleObserver;

/**
 * Keeps the schedule's alarms and the device calendar in step with my schedule.
 */
public class AndroidMyScheduleObserver implements MyScheduleObserver {
    private final MyScheduleAlarmHelper mAlarmHelper;
    private final AndroidCalendarHelper mCalendarHelper;

    public AndroidMyScheduleObserver(MyScheduleAlarmHelper alarmHelper, AndroidCalendarHelper calendarHelper) {
        mAlarmHelper = alarmHelper;
        mCalendarHelper = calendarHelper;
    }

    @Override
    public void onRemove(Long eventId) {
        // eventId is unboxed for cancelAlarms, so a null id throws before anything is removed.
        mAlarmHelper.cancelAlarms(eventId);
        mCalendarHelper.removeEvent(eventId);
    }

    @Override
    public void onUpdateAll() {
        mAlarmHelper.scheduleAllAlarms();
        mCalendarHelper.sync();
    }
}
