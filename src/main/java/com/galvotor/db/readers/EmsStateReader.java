/*
 * Emits a single replace into ems_states carrying the exhibitor's id and its ems_activated value.
 * No delete is issued, so rows of other exhibitors stay.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the EMS state of an exhibitor the user works for; dto.emsActivated must be set.
 */
public class EmsStateReader extends BaseReader {

    public EmsStateReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(ExhibitorDTO dto) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        ColumnValues values = newColumnValues();
        values.put("exhibitor_id", Long.valueOf(dto.id));
        // emsActivated is stored exactly as the DTO holds it.
        values.put("ems_activated", dto.emsActivated);

        DbOperation dbOperation = newReplaceOperation("ems_states");
        dbOperation.setColumnValues(values);
        dbOperations.add(dbOperation);

        return dbOperations;
    }
}
