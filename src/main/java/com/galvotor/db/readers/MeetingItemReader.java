/*
 * Maps one meeting to an item row of type TYPE_EVENT, hands the column values to the inherited
 * parse(ColumnValues) and returns its operations.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.MeetingDTO;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.List;

public class MeetingItemReader extends ItemReader {

    public MeetingItemReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(MeetingDTO dto) {
        ColumnValues values = newColumnValues();
        // The item id is the meeting id negated, so meeting 42 gets z_id -42.
        values.put("z_id", Long.valueOf(-1L * dto.id));
        values.put("z_type_id", Integer.valueOf(DbConstants.TYPE_EVENT));
        values.put("icon_uri", dto.icon.uri);
        values.put("updated_on", dto.updatedOn);
        values.put("display_value", dto.name);
        values.put("sort_value", dto.name);
        values.put("content", dto.content);

        // Search text is the name, plus a space and the content when content is not empty. Name
        // Kickoff with content Agenda gives "Kickoff Agenda"; with empty content it gives just
        // "Kickoff".
        StringBuilder searchValueBuilder = new StringBuilder();
        searchValueBuilder.append(dto.name);
        if (!StringUtils.isEmpty(dto.content)) {
            searchValueBuilder.append(" ");
            searchValueBuilder.append(dto.content);
        }
        values.put("search_value", searchValueBuilder.toString());

        return parse(values);
    }

}
