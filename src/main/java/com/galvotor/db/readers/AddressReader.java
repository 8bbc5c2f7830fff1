/*
 * Emits the operations that reset one owner's addresses in the addresses table. The owner is given
 * as an id plus a type id, so one table serves owners of any type.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.AddressDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the addresses of one owner item (z_id, z_type_id): a delete of its rows, then one row per
 * entry. A null list leaves the owner with none.
 */
public class AddressReader extends BaseReader {

    public AddressReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(long ownerId, int ownerTypeId, List<AddressDTO> entries) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // The delete goes ahead of the new rows because it matches the same z_id and z_type_id
        // they are given. Run after them, it would remove them as well.
        DbOperation deleteOperation = newDeleteOperation("addresses");
        deleteOperation.setSelection("z_id = ? AND z_type_id = ?", Long.valueOf(ownerId), Integer.valueOf(ownerTypeId));
        dbOperations.add(deleteOperation);

        // An empty list, like null, yields only the delete. Each address is written as given, and
        // null fields go in as they are.
        if (entries != null) {
            for (AddressDTO dto : entries) {
                ColumnValues values = newColumnValues();
                values.put("z_id", Long.valueOf(ownerId));
                values.put("z_type_id", Integer.valueOf(ownerTypeId));
                values.put("street", dto.street);
                values.put("city", dto.city);
                values.put("state", dto.state);
                values.put("postal_code", dto.postalCode);
                values.put("country_code", dto.countryCode);

                DbOperation dbOperation = newReplaceOperation("addresses");
                dbOperation.setColumnValues(values);
                dbOperations.add(dbOperation);
            }
        }

        return dbOperations;
    }
}
