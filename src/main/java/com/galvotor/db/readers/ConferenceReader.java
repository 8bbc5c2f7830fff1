/*
 * Builds the database operations that store conferences: for each conference, a replace into
 * conferences followed by the operations from ConferenceDayReader that rewrite its days. The
 * single and list forms of parse emit the same sequence per conference, so a list of one matches
 * the single call. Column values are copied straight from the DTO, with booleans boxed and a
 * missing preferences object stored as an empty string.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

public class ConferenceReader extends BaseReader {

    long nativeAppConferenceId;

    public ConferenceReader(DbHelper dbHelper, long nativeAppConferenceId) {
        super(dbHelper);

        this.nativeAppConferenceId = nativeAppConferenceId;
    }

    // single conference only
    public List<DbOperation> parse(ConferenceDTO dto) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        DbOperation replaceOperation = newReplaceOperation("conferences");
        replaceOperation.setColumnValues(getColumnValues(dto));
        dbOperations.add(replaceOperation);

        // Day operations follow the conference row. A conference with three days gives five
        // operations in total: its replace, the day delete and three day replaces.
        dbOperations.addAll(new ConferenceDayReader(getDbHelper()).parse(dto));

        return dbOperations;
    }

    // several conferences
    public List<DbOperation> parse(List<ConferenceDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // Conferences are emitted in list order, so two conferences with 3 and 2 days yield 9
        // operations.
        for (ConferenceDTO dto : dtos) {
            DbOperation replaceOperation = newReplaceOperation("conferences");
            replaceOperation.setColumnValues(getColumnValues(dto));
            dbOperations.add(replaceOperation);

            dbOperations.addAll(new ConferenceDayReader(getDbHelper()).parse(dto));
        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(ConferenceDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(dto.id));
        values.put("subdomain", dto.subdomain);
        values.put("timezone", dto.timezone);
        values.put("current_state", dto.currentState);
        values.put("ems_activated", Boolean.valueOf(dto.emsActivated));
        values.put("name", dto.name);
        values.put("start", dto.start);
        values.put("finish", dto.finish);
        values.put("updated_on", dto.updatedOn);
        values.put("is_public", Boolean.valueOf(dto.isPublic));
        values.put("hash_tags", dto.hashtags);
        values.put("host", dto.host);
        values.put("host_internal", dto.hostInternal);
        // The DTO must carry an icon; a null icon throws NullPointerException here, while a null
        // preferences object is handled below.
        values.put("icon_uri", dto.icon.uri);
        values.put("login_help_link", dto.loginHelpLink);
        values.put("is_parent", Boolean.valueOf(dto.isParent));
        values.put("parent_id", dto.parentId);
        if (dto.preferences != null) {
            values.put("preferences_json", dto.preferences.json);
        } else {
            values.put("preferences_json", "");
        }

        return values;
    }

}
