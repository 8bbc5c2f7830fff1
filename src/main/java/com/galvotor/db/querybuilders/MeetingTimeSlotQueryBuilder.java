/*
 * Builds queries on meeting_time_slots using MeetingTimeSlot's column names and an optional filter
 * on _id.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.MeetingTimeSlot;

import java.util.Map;

/**
 * This class reads no filter besides the id, so slots cannot be narrowed by other columns here.
 */
public class MeetingTimeSlotQueryBuilder extends QueryBuilder {

    public MeetingTimeSlotQueryBuilder(String[] projection, Map<String, Object> params) {
        super("meeting_time_slots", MeetingTimeSlot.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        // An empty or missing id adds no condition.
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("meeting_time_slots._id = ?", id);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return MeetingTimeSlot.PROJECTION;
    }
}
