/*
 * Everything goes through the private parse, which turns an API time into a Date or null, and
 * format, which turns null into an empty string. Unreadable input therefore yields "" from the
 * formatting methods and 0 from getTimeMillisWithoutFraction. The methods build their own format
 * objects per call; only the DateFormat a caller passes in is reused.
 */
package com.galvotor.util;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the API's ISO 8601 times ("2014-04-21T09:00:00.000000Z", fraction and offset
 * optional; or a plain "2014-04-21", read in the given time zone) for display.
 */
public class DateUtils {

    private static Date parse(String iso, String timeZone) {
        // Null or empty input yields null, which format turns into an empty string.
        if (TextUtils.isEmpty(iso)) {
            return null;
        }
        try {
            String s = iso.trim();
            // Ten characters means a bare date, read as midnight in the given time zone, or in the
            // device's zone when none is given.
            if (s.length() == 10) {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                day.setTimeZone(getTimeZone(timeZone));
                return day.parse(s);
            }
            // A space separator becomes T and the first fraction is dropped, so times keep whole
            // seconds: "09:00:00.750Z" becomes "09:00:00Z".
            s = s.replace(' ', 'T').replaceFirst("\\.\\d+", "");
            // The offset is brought to the +hhmm form that the pattern's Z reads: a trailing Z
            // becomes +0000, "+02:00" becomes "+0200", and a time with no offset is read as UTC.
            if (s.endsWith("Z")) {
                s = s.substring(0, s.length() - 1) + "+0000";
            } else if (s.matches(".*[+-]\\d\\d:\\d\\d$")) {
                s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
            } else if (!s.matches(".*[+-]\\d{4}$")) {
                s = s + "+0000";
            }
            // Only bare dates use timeZone; full times are placed by their own offset.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static TimeZone getTimeZone(String timeZone) {
        return TextUtils.isEmpty(timeZone) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
    }

    private static String format(Date date, DateFormat format, String timeZone) {
        if (date == null) {
            return "";
        }
        // Sets the zone on the format passed in, so a caller's DateFormat keeps that zone after
        // the call.
        format.setTimeZone(getTimeZone(timeZone));
        return format.format(date);
    }

    public static String formatDate(String iso, String timeZone, String pattern) {
        return format(parse(iso, timeZone), new SimpleDateFormat(pattern, Locale.getDefault()), timeZone);
    }

    public static String getDateTimeFromTimestampWithFractionalSeconds(String timestamp, String timeZone) {
        return format(parse(timestamp, timeZone),
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT), timeZone);
    }

    /**
     * The locale's medium date ("Apr 21, 2014") without the year ("Apr 21").
     */
    public static DateFormat getMediumDateInstanceWithoutYears() {
        DateFormat medium = DateFormat.getDateInstance(DateFormat.MEDIUM);
        if (medium instanceof SimpleDateFormat) {
            // Removes the year letters together with the separators around them: "MMM d, y"
            // becomes "MMM d", and "dd.MM.y" becomes "dd.MM".
            String pattern = ((SimpleDateFormat) medium).toPattern()
                    .replaceAll("[^\\p{Alpha}']*y+[^\\p{Alpha}']*", "").trim();
            return new SimpleDateFormat(pattern, Locale.getDefault());
        }
        // A DateFormat that is not a SimpleDateFormat is returned as it is, year included.
        return medium;
    }

    /**
     * "Apr 21, 9:00 AM - 10:00 AM" within one day, "Apr 21, 9:00 AM - Apr 22, 10:00 AM" across
     * days, in the given time zone.
     */
    public static String formatDateRangeLocalized(String start, String finish, String timeZone, DateFormat dateFormat) {
        Date startDate = parse(start, timeZone);
        Date finishDate = parse(finish, timeZone);
        // An unreadable start gives an empty string even when the finish is readable; an
        // unreadable finish gives just the start.
        if (startDate == null) {
            return "";
        }
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        String result = format(startDate, dateFormat, timeZone) + ", " + format(startDate, time, timeZone);
        if (finishDate == null) {
            return result;
        }
        Calendar a = Calendar.getInstance(getTimeZone(timeZone));
        Calendar b = Calendar.getInstance(getTimeZone(timeZone));
        a.setTime(startDate);
        b.setTime(finishDate);
        // Days are compared in the given zone. An event from 23:00 to 01:00 there prints the
        // finish date, even if both times fall on one UTC day.
        boolean sameDay = a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        return result + " - " + (sameDay ? "" : format(finishDate, dateFormat, timeZone) + ", ")
                + format(finishDate, time, timeZone);
    }

    /**
     * Milliseconds since the epoch, to the second; 0 when the time cannot be read.
     */
    public static long getTimeMillisWithoutFraction(String iso) {
        // The UTC zone matters only for bare dates, which count from midnight UTC. Fractions are
        // already dropped, so "09:00:00.750Z" gives the same value as "09:00:00Z".
        Date date = parse(iso, "UTC");
        return date == null ? 0 : date.getTime();
    }
}
