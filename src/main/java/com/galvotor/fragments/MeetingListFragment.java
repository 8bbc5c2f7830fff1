/*
 * Lists the user's meetings by asking the event list for the meetings query type and skipping the
 * current-day check.
 */
package com.galvotor.fragments;

import com.galvotor.db.querybuilders.EventQueryBuilder;

/**
 * The user's meetings, on every day of the conference.
 */
public class MeetingListFragment extends BaseEventListFragment {
    @Override
    public int getQueryType() {
        return EventQueryBuilder.QUERY_TYPE_MEETINGS;
    }

    @Override
    public boolean ignoreCurrentDayCheck() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "/meeting";
    }
}
