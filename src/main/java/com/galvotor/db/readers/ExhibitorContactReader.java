/*
 * Emits the item_roles operations that reset an exhibitor's contacts. One delete is followed by
 * one replace per contact id.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces an exhibitor's contacts: item_roles from the exhibitor (type 3) to each contact user
 * (type 2) with role 3001.
 */
public class ExhibitorContactReader extends BaseReader {

    public ExhibitorContactReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(ExhibitorDTO dto) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // The delete is scoped by source, source type and role 3001, so other roles this exhibitor
        // is the source of survive. It precedes the new rows, which it would also match.
        DbOperation deleteOperation = newDeleteOperation("item_roles");
        deleteOperation.setSelection("source_id = ? AND source_type_id = ? AND role_id = ?",
                Long.valueOf(dto.id), Integer.valueOf(DbConstants.TYPE_EXHIBITOR), Integer.valueOf(3001));
        dbOperations.add(deleteOperation);

        // A null contactIds yields only the delete, which leaves the exhibitor with no contacts.
        // An empty list does the same.
        if (dto.contactIds != null) {
            for (Long contactId : dto.contactIds) {
                ColumnValues values = newColumnValues();
                values.put("source_id", Long.valueOf(dto.id));
                values.put("source_type_id", Integer.valueOf(DbConstants.TYPE_EXHIBITOR));
                values.put("role_id", Integer.valueOf(3001));
                values.put("target_id", contactId);
                values.put("target_type_id", Integer.valueOf(DbConstants.TYPE_USER));

                DbOperation dbOperation = newReplaceOperation("item_roles");
                dbOperation.setColumnValues(values);
                dbOperations.add(dbOperation);
            }
        }

        return dbOperations;
    }
}
