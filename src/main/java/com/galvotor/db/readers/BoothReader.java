/*
 * Turns an exhibitor DTO's booths into delete and replace operations on the booths table. It also
 * builds the joined booth-name text that ExhibitorItemReader folds into the exhibitor's search
 * value.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.BoothDTO;
import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces an exhibitor's booths: a delete of its rows, then one row per booth.
 */
public class BoothReader extends BaseReader {

    public BoothReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(ExhibitorDTO dto) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // Deleting by exhibitor_id first drops booths that are no longer listed. It comes before
        // the new rows because a later delete would match them too.
        DbOperation deleteOperation = newDeleteOperation("booths");
        deleteOperation.setSelection("exhibitor_id = ?", Long.valueOf(dto.id));
        dbOperations.add(deleteOperation);

        // With a null or empty booth list, only the delete is emitted, so the exhibitor ends with
        // no booths.
        if (dto.booths != null) {
            for (BoothDTO booth : dto.booths) {
                ColumnValues values = newColumnValues();
                values.put("exhibitor_id", Long.valueOf(dto.id));
                values.put("booth_name", booth.boothName);
                values.put("building_name", booth.buildingName);
                // featureId is boxed as it stands, so a booth keeps whatever feature id the DTO
                // carries.
                values.put("feature_id", Long.valueOf(booth.featureId));

                DbOperation dbOperation = newReplaceOperation("booths");
                dbOperation.setColumnValues(values);
                dbOperations.add(dbOperation);
            }
        }

        return dbOperations;
    }

    /**
     * The booth names joined with ", ", e.g. "101, 102", or null when the exhibitor has no booth,
     * so the booth sort puts it last.
     */
    public static String getBoothDisplayValue(ExhibitorDTO dto) {
        // An empty list is treated like null and returns null rather than an empty string.
        if (dto.booths == null || dto.booths.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (BoothDTO booth : dto.booths) {
            // The separator goes only between names, so one booth "101" gives "101". A null
            // boothName is appended as the text null.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(booth.boothName);
        }
        return builder.toString();
    }
}
