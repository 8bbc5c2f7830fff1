/*
 * Uses the event section with the meetings query type and one extra detail line.
 */
package com.galvotor.fragments.ui_sections;

import android.database.Cursor;

import com.galvotor.db.querybuilders.EventQueryBuilder;

import java.util.List;

/**
 * A meeting: title, time, place and its state.
 */
public class MeetingSectionFragment extends EventSectionFragment {
    @Override
    public String getSectionType() {
        return "UiSections::Meeting";
    }

    @Override
    public int getQueryType() {
        return EventQueryBuilder.QUERY_TYPE_MEETINGS;
    }

    @Override
    public List<String> getDetailLines(Cursor record) {
        // Appended after the session lines, so the state comes last; a null state is skipped by
        // bindRecord.
        List<String> lines = super.getDetailLines(record);
        lines.add(value(record, "meeting_state"));
        return lines;
    }

    @Override
    public String getScreenName() {
        return "/meeting/member/" + getZId();
    }
}
