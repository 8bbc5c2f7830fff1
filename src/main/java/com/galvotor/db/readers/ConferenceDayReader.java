/*
 * Turns one conference's list of day strings into database operations. It emits a delete of that
 * conference's existing conference_days rows, then one replace per day, each row keyed by the
 * conference id.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

public class ConferenceDayReader extends BaseReader {

    public ConferenceDayReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(ConferenceDTO dto) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        DbOperation deleteOperation = newDeleteOperation("conference_days");
        // Restricting the delete to this conference leaves other conferences' days alone. An empty
        // days list produces just this delete, so the conference ends up with no days.
        deleteOperation.setSelection("conference_id = ?", Long.valueOf(dto.id));
        dbOperations.add(deleteOperation);

        for (String day : dto.days) {
            DbOperation dbOperation = newReplaceOperation("conference_days");
            dbOperation.setColumnValues(getColumnValues(dto, day));
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(ConferenceDTO conferenceDTO, String day) {
        ColumnValues values = newColumnValues();
        values.put("conference_id", Long.valueOf(conferenceDTO.id));
        values.put("day", day);
        return values;
    }

}
