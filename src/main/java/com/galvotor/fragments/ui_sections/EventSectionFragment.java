/*
 * Reads the session from the events table instead of the item row, filtered by id and by
 * getQueryType(), the hook a subclass overrides. Its title, time, place, track and speakers come
 * from that row. Buttons follow for the map location, when there is one, and for a note.
 */
package com.galvotor.fragments.ui_sections;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galvotor.adapters.EventListAdapter;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.DbConstants;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A session: title, time, place, track and speakers, description; its place on the map and notes
 * about it.
 */
public class EventSectionFragment extends ParentSectionFragment {
    @Override
    public String getSectionType() {
        return "UiSections::Event";
    }

    @Override
    public int getZTypeId() {
        return DbConstants.TYPE_EVENT;
    }

    public int getQueryType() {
        return EventQueryBuilder.QUERY_TYPE_SESSIONS;
    }

    @Override
    public Uri getRecordUri() {
        Map<String, Object> params = new HashMap<>();
        // The event's own id is the z_id argument.
        params.put("id", getZId());
        params.put("query_type", getQueryType());
        return UriUtils.appendParameters(getConfig().buildUri(ConferenceProvider.tableUri("events")), params);
    }

    @Override
    public String[] getRecordProjection() {
        return EventQueryBuilder.SESSIONS_PROJECTION;
    }

    @Override
    public String getTitle(Cursor record) {
        return value(record, "title");
    }

    @Override
    public List<String> getDetailLines(Cursor record) {
        List<String> lines = new ArrayList<>();
        // Times are formatted in the conference timezone, so they match the venue.
        lines.add(EventListAdapter.formatTimes(value(record, "start"), value(record, "finish"),
                getConfig().getConference().getTimezone()));
        // Null values are fine here; bindRecord skips empty lines.
        lines.add(value(record, "location"));
        lines.add(value(record, "track"));
        lines.add(value(record, "speaker_names"));
        return lines;
    }

    @Override
    public void addActions(Cursor record, List<View> rows) {
        final String mapId = value(record, "map_id");
        final String locationId = value(record, "location_id");
        // Needs a non-empty map_id other than "0" and a non-empty location_id. For example, map_id
        // "3" with location_id "" gives no button.
        if (!TextUtils.isEmpty(mapId) && !"0".equals(mapId) && !TextUtils.isEmpty(locationId)) {
            rows.add(newActionButton(value(record, "location"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both ids are parsed from the cursor strings when the button is tapped.
                    getRouter().showMapFeature(Long.valueOf(mapId), Long.valueOf(locationId));
                }
            }));
        }
        rows.add(newNoteCreateButton(record));
    }

    @Override
    public String getScreenName() {
        return "/event/member/" + getZId();
    }
}
