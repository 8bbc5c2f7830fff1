/*
 * Reuses the event query builder for meeting rows and changes only how the query type is chosen.
 */
package com.galvotor.db.querybuilders;

import java.util.Map;

/**
 * Meetings are events rows, so this is the event builder with the meetings query type as its
 * default.
 */
public class MeetingQueryBuilder extends EventQueryBuilder {

    public MeetingQueryBuilder(String[] projection, Map<String, Object> params) {
        super(projection, params);
    }

    @Override
    public void readQueryType() {
        // -1 from getQueryType selects the meetings type, and any type already given keeps the
        // inherited handling.
        if (getQueryType() == -1) {
            readQueryTypeMeetings();
        } else {
            super.readQueryType();
        }
    }
}
