/*
 * Holds the DbHelper that every reader shares and the factories they use to build their
 * operations. Readers only return lists of operations for a caller to apply.
 */
package com.galvotor.db.readers;

import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

/**
 * Base of the readers that turn API DTOs into write operations for a helper's database.
 */
public abstract class BaseReader {
    private final DbHelper dbHelper;

    public BaseReader(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Column values come from the helper, so rows match that helper's database.
     */
    public ColumnValues newColumnValues() {
        return dbHelper.newColumnValues();
    }

    /**
     * Operations are created statically and do not involve the helper.
     */
    public DbOperation newReplaceOperation(String tableName) {
        return DbOperation.newReplace(tableName);
    }

    public DbOperation newDeleteOperation(String tableName) {
        return DbOperation.newDelete(tableName);
    }
}
