/*
 * Turns a lead DTO into a row scoped to one exhibitor and writes it with a single replace
 * operation through the generated processOperation.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.LeadDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.gen.BaseLead;

public class Lead extends BaseLead {

    /**
     * Stores the lead (the DTO's id is the user's) for the exhibitor, replacing an earlier row
     * for the same pair.
     */
    public static void createOrUpdate(DbHelper dbHelper, LeadDTO dto, Long exhibitorId) throws Exception {
        ColumnValues values = dbHelper.newColumnValues();
        // The DTO's id goes into user_id; the row's own _id is not set here.
        values.put(COL_USER_ID, Long.valueOf(dto.id));
        values.put(COL_EXHIBITOR_ID, exhibitorId);
        values.put(COL_FIRST_NAME, dto.firstName);
        values.put(COL_LAST_NAME, dto.lastName);
        values.put(COL_NOTES, dto.notes);
        values.put(COL_UPDATED_ON, dto.updatedOn);

        DbOperation op = DbOperation.newReplace(TABLE_NAME);
        op.setColumnValues(values);
        processOperation(dbHelper, op);
    }
}
