/*
 * Wraps prepared item values in a single replace operation and offers the helper that joins text
 * into a search value.
 */
package com.galvotor.db.readers;

import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes one items row. Subclasses build the values from their DTO.
 */
public class ItemReader extends BaseReader {

    public ItemReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * A replace: the row takes the place of the one with the same z_id and z_type_id.
     */
    public List<DbOperation> parse(ColumnValues values) {
        // Returning a list, even for one operation, lets callers addAll it like other readers'
        // results.
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        DbOperation dbOperation = newReplaceOperation("items");
        dbOperation.setColumnValues(values);
        dbOperations.add(dbOperation);

        return dbOperations;
    }

    /**
     * Joins the non-empty parts with a space, e.g. "Acme" and "Booth 4" give "Acme Booth 4".
     */
    public static String searchValue(String... parts) {
        // With no non-empty parts, the result is "", not null.
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are skipped, so no doubled spaces appear. ("Acme", null, "")
            // gives "Acme". A part of only spaces is not empty and is kept.
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
