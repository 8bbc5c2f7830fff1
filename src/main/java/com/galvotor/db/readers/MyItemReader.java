/*
 * Builds the operations that replace the whole set of my_items rows of one type: one delete by
 * type, then one replace per id. The delete comes first so the new rows survive it.
 */
package com.galvotor.db.readers;

import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the user's own items of one type (contacts 2, followed exhibitors 3, schedule 4) in
 * my_items.
 */
public class MyItemReader extends BaseReader {

    public MyItemReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(int zTypeId, List<Long> zIds) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        DbOperation deleteOperation = newDeleteOperation("my_items");
        deleteOperation.setSelection("z_type_id = ?", Integer.valueOf(zTypeId));
        dbOperations.add(deleteOperation);

        // zIds must not be null. An empty list yields only the delete, which clears every row of
        // the type.
        for (Long zId : zIds) {
            ColumnValues values = newColumnValues();
            values.put("z_id", zId);
            values.put("z_type_id", Integer.valueOf(zTypeId));

            DbOperation dbOperation = newReplaceOperation("my_items");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }
}
