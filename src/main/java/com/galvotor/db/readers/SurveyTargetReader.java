/*
 * Returns the operation list that swaps one item's survey_targets rows. A delete scoped to the
 * item's z_id and z_type_id comes first, then one replace per target, so the new rows are written
 * after the old ones are gone.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.SurveyTargetDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the survey targets of one item with the given ones. A null list only clears them.
 */
public class SurveyTargetReader extends BaseReader {

    public SurveyTargetReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(long zId, int zTypeId, List<SurveyTargetDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        DbOperation deleteOperation = newDeleteOperation("survey_targets");
        deleteOperation.setSelection("z_id = ? AND z_type_id = ?", Long.valueOf(zId), Integer.valueOf(zTypeId));
        dbOperations.add(deleteOperation);

        if (dtos != null) {
            for (SurveyTargetDTO dto : dtos) {
                ColumnValues values = newColumnValues();
                // Each row keeps the target's own id, but its owner keys always come from the
                // arguments.
                values.put("_id", Long.valueOf(dto.id));
                values.put("z_id", Long.valueOf(zId));
                values.put("z_type_id", Integer.valueOf(zTypeId));
                values.put("survey_id", Long.valueOf(dto.surveyId));
                values.put("required", Boolean.valueOf(dto.required));

                DbOperation replaceOperation = newReplaceOperation("survey_targets");
                replaceOperation.setColumnValues(values);
                dbOperations.add(replaceOperation);
            }
        }

        return dbOperations;
    }
}
