/*
 * Holds a slot's start and finish as API time text, and rounds or compares them by the hour using
 * only the first 13 characters, the date and the hour.
 */
package com.galvotor.api.dto;

public class MeetingTimeSlotDTO {
    public String start;
    public String finish;

    /** Clears minutes and seconds: "2014-04-21T09:30:15.000000Z" becomes "2014-04-21T09:00". */
    public void removePrecision() {
        // A null time stays null; text shorter than 13 characters comes back unchanged from toHour
        // and still gets ":00" appended.
        start = toHour(start) == null ? null : toHour(start) + ":00";
        finish = toHour(finish) == null ? null : toHour(finish) + ":00";
    }

    /** Whether both slots start and finish in the same hours. */
    public boolean match(MeetingTimeSlotDTO other) {
        // Either slot's null start or finish makes them not match, even when both are null.
        return other != null && toHour(start) != null && toHour(start).equals(toHour(other.start))
                && toHour(finish) != null && toHour(finish).equals(toHour(other.finish));
    }

    /**
     * Text shorter than 13 characters, or null, is returned as it is; "2014-04-21T09:30" gives
     * "2014-04-21T09".
     */
    private static String toHour(String time) {
        return time == null || time.length() < 13 ? time : time.substring(0, 13);
    }
}
