/*
 * Converts Dates to the API's UTC time text, compares two API times to decide whether to sync, and
 * formats days and time zones for display. Every SimpleDateFormat is made per call, since the
 * class keeps state and is not thread-safe, so these static methods can run on any thread. Parsing
 * always goes through toMillis, which reads times with any fraction length, while format writes
 * the fixed six-digit form.
 */
package com.galvotor.api.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Dates as the API writes them: "2001-01-01T00:00:00.000000Z" (UTC), and days "yyyy-MM-dd". */
public class DateUtils {

    /**
     * Formats milliseconds and then appends the literal text "000Z", giving six fractional digits:
     * 12:00:00.123 is written as "12:00:00.123000Z". Only format uses it; it is never used to
     * parse.
     */
    private static final String API_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'";

    /**
     * 1 when the remote time is newer than the local one or there is no local one yet (nothing
     * synced), -1 when it is older, 0 when they are the same or the remote one is missing.
     */
    public static int compare(String remote, String local) {
        // Checked before remote, so two empty times also give 1.
        if (StringUtils.isEmpty(local)) {
            return 1;
        }
        if (StringUtils.isEmpty(remote)) {
            return 0;
        }
        // Compares parsed millis rather than text, so "09:30:15.5Z" and "09:30:15.500000Z" are
        // equal, and signum clamps the result to -1, 0 or 1; a malformed time throws
        // IllegalArgumentException.
        return Integer.signum(Long.compare(toMillis(remote), toMillis(local)));
    }

    public static String getCurrentTime() {
        return format(new Date());
    }

    public static String getSevenDaysAgoFormatted() {
        // Subtracts exactly seven times 24 hours of millis, ignoring any daylight-saving shift in
        // between.
        return format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)));
    }

    /** "America/New_York" gives "Eastern Standard Time" (or "Eastern Daylight Time" in summer). */
    public static String friendlyTimeZone(String timeZone) {
        // An unknown zone ID gives GMT, as TimeZone.getTimeZone does.
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        // Daylight time is judged for the present moment, so the name changes with the season.
        return tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.LONG);
    }

    /** Whether the day, written with the pattern, is today in the time zone. */
    public static boolean isToday(String pattern, String day, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        // Compares text, so the day must be written exactly as the pattern formats today, zero
        // padding included; an unknown zone gives GMT.
        return format.format(new Date()).equals(day);
    }

    /** A "yyyy-MM-dd" day in the short date style, e.g. "4/21/14". */
    public static String formatShortDate(String day, String timeZone) {
        // Unparseable text is returned unchanged by formatDay.
        return formatDay(day, timeZone, DateFormat.SHORT);
    }

    /** A "yyyy-MM-dd" day in the medium date style, e.g. "Apr 21, 2014". */
    public static String formatMediumDate(String day, String timeZone) {
        return formatDay(day, timeZone, DateFormat.MEDIUM);
    }

    /** The zone's offset from UTC now, as an SQLite date modifier: "-240 minutes". */
    public static String getSqlTimeZoneOffset(String timeZone) {
        // getOffset includes daylight saving at this moment: New York in summer gives -14400000
        // ms, which is "-240 minutes".
        long offset = TimeZone.getTimeZone(timeZone).getOffset(System.currentTimeMillis());
        return TimeUnit.MILLISECONDS.toMinutes(offset) + " minutes";
    }

    private static String formatDay(String day, String timeZone, int style) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        // Parsing and formatting in the same zone keeps the day from shifting: midnight in tz
        // formats back to that same date.
        parser.setTimeZone(tz);
        // The style follows the device's default locale.
        DateFormat format = DateFormat.getDateInstance(style);
        format.setTimeZone(tz);
        try {
            return format.format(parser.parse(day));
        } catch (ParseException e) {
            // Text that does not parse is shown as it came.
            return day;
        }
    }

    public static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(API_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** Reads the API's times with any number of fractional digits, or none. */
    private static long toMillis(String time) {
        // Strips the Z and splits off the fraction: "2014-04-21T09:30:15.5Z" gives
        // "2014-04-21T09:30:15" and millis "500".
        String t = time.endsWith("Z") ? time.substring(0, time.length() - 1) : time;
        int dot = t.indexOf('.');
        String millis = "000";
        if (dot >= 0) {
            // Pads with zeros and keeps three digits, so "5" gives 500 and "123456" gives 123,
            // dropping the microseconds.
            millis = (t.substring(dot + 1) + "000").substring(0, 3);
            t = t.substring(0, dot);
        }
        // Anything longer than a bare day is read as a date-time; "2014-04-21" is read as midnight
        // UTC.
        SimpleDateFormat format = new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(t).getTime() + Long.parseLong(millis);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not an API time: " + time, e);
        }
    }
}
