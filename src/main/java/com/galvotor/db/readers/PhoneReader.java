/*
 * Builds the operation list that swaps one owner's stored phones for the given entries. The caller
 * runs the operations in list order.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.PhoneDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the phones of one owner item (z_id, z_type_id): a delete of its rows, then one row per
 * entry. A null list leaves the owner with none.
 */
public class PhoneReader extends BaseReader {

    public PhoneReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(long ownerId, int ownerTypeId, List<PhoneDTO> entries) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // The owner-scoped delete goes first, so the replaces that follow are not removed by it.
        // It also makes numbers dropped from the list disappear.
        DbOperation deleteOperation = newDeleteOperation("phones");
        deleteOperation.setSelection("z_id = ? AND z_type_id = ?", Long.valueOf(ownerId), Integer.valueOf(ownerTypeId));
        dbOperations.add(deleteOperation);

        if (entries != null) {
            for (PhoneDTO dto : entries) {
                // Each row takes its owner keys from the arguments, not from the entry. Number and
                // kind are stored as given.
                ColumnValues values = newColumnValues();
                values.put("z_id", Long.valueOf(ownerId));
                values.put("z_type_id", Integer.valueOf(ownerTypeId));
                values.put("number", dto.number);
                values.put("kind", dto.kind);

                DbOperation dbOperation = newReplaceOperation("phones");
                dbOperation.setColumnValues(values);
                dbOperations.add(dbOperation);
            }
        }

        return dbOperations;
    }
}
