/*
 * Converts one item's survey target DTOs through SurveyTargetReader, which also receives the
 * item's id and type, and runs the resulting operations as a single batch.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.SurveyTargetDTO;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseSurveyTarget;
import com.galvotor.db.readers.SurveyTargetReader;

import java.util.List;

public class SurveyTarget extends BaseSurveyTarget {

    /**
     * Replaces the survey targets of one item (z_type_id 1 for a conference, 4 for an event) with
     * the given ones.
     */
    public static void createOrUpdate(DbHelper dbHelper, long zId, int zTypeId, List<SurveyTargetDTO> dtos) throws Exception {
        batchProcess(dbHelper, new SurveyTargetReader(dbHelper).parse(zId, zTypeId, dtos));
    }
}
