/*
 * Wraps one conference day row with two display strings derived from its date and a list position,
 * and can round-trip itself through JSON.
 */
package com.galvotor.db.models;

import com.galvotor.api.Galvotor;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.gen.BaseConferenceDay;
import com.galvotor.db.querybuilders.ConferenceDayQueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceDay extends BaseConferenceDay {

    private String longFormattedDay;
    private String mediumFormattedDay;

    private int index;

    /**
     * Builds the placeholder for the all-days choice with id 0 and index 0. The label fills the
     * day field and both formatted fields, so toString shows it.
     */
    public static ConferenceDay getAllDaysItem(String allDaysText) {
        ConferenceDay item = new ConferenceDay();
        item.setId(0L);
        item.setIndex(0);
        item.setDay(allDaysText);
        item.setLongFormattedDay(allDaysText);
        item.setMediumFormattedDay(allDaysText);
        return item;
    }

    @Override
    public String toString() {
        return getLongFormattedDay();
    }

    public String toJson() {
        // Gson writes the formatted strings and the index along with the columns, so fromJson
        // restores them without calling initFromRowSet.
        return Galvotor.GSON.toJson(this);
    }

    public static ConferenceDay fromJson(String json) {
        return Galvotor.GSON.fromJson(json, ConferenceDay.class);
    }

    public static List<ConferenceDay> findAllByConferenceId(DbHelper dbHelper, long conferenceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("conference_id", String.valueOf(conferenceId));
        // Ascending day order fixes each day's position. Conference.getConferenceDayForToday
        // relies on it when it sets the index to position plus one.
        params.put("order", "day ASC");
        return findAllByParams(dbHelper, ConferenceDayQueryBuilder.DEFAULT_PROJECTION, params);
    }

    @Override
    public void initFromRowSet(DbRowSet rs) {
        super.initFromRowSet(rs);

        // Must run after the base class fills the columns, because both strings are derived from
        // the day and timezone. The medium string uses formatShortDate and the long one uses
        // formatMediumDate.
        setMediumFormattedDay(DateUtils.formatShortDate(getDay(), getTimezone()));
        setLongFormattedDay(DateUtils.formatMediumDate(getDay(), getTimezone()));
    }

    public String getLongFormattedDay() {
        return longFormattedDay;
    }

    public void setLongFormattedDay(String longFormattedDay) {
        this.longFormattedDay = longFormattedDay;
    }

    public String getMediumFormattedDay() {
        return mediumFormattedDay;
    }

    public void setMediumFormattedDay(String mediumFormattedDay) {
        this.mediumFormattedDay = mediumFormattedDay;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
