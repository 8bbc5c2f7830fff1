/*
 * Builds queries over the conference_days table, adding one optional filter on conference_id to
 * the base builder's parameter handling.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.ConferenceDay;

import java.util.Map;

public class ConferenceDayQueryBuilder extends QueryBuilder {
    public static final String CONFERENCE_ID_PARAM = "conference_id";

    public static final String[] DEFAULT_PROJECTION = new String[] {
        "_id",
        "conference_id",
        "day",
        "timezone"
    };

    /**
     * Columns are resolved through ConferenceDay's projection map.
     */
    public ConferenceDayQueryBuilder(String[] projection, Map<String, Object> params) {
        super("conference_days", ConferenceDay.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        // A missing or empty id adds no filter.
        String conferenceId = getQueryParameter(CONFERENCE_ID_PARAM);
        if (!StringUtils.isEmpty(conferenceId)) {
            // The id is bound as a parameter, and the join to conferences is added only together
            // with this filter, so an unfiltered query has no join.
            mSqlBuilder.where("conference_days.conference_id = ?",
                    conferenceId);
            mSqlBuilder.joins("JOIN conferences ON conferences._id = conference_days.conference_id");
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return ConferenceDay.PROJECTION;
    }
}
