/*
 * Turns survey DTOs into operations with SurveyReader and runs them as one batch through the
 * generated batchProcess.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseSurvey;
import com.galvotor.db.readers.SurveyReader;

import java.util.List;

public class Survey extends BaseSurvey {

    /**
     * Replaces the stored surveys with the given list.
     */
    public static void createOrUpdate(DbHelper dbHelper, List<SurveyDTO> dtos) throws Exception {
        batchProcess(dbHelper, new SurveyReader(dbHelper).parse(dtos));
    }
}
