/*
 * Turns a list of survey DTOs into operations for the surveys table: a delete first, then one
 * replace per survey with its id, title, link text, link URL and public flag.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

public class SurveyReader extends BaseReader {

    public SurveyReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<SurveyDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        dbOperations.add(newDeleteOperation("surveys"));

        // Surveys are emitted in input order, so two surveys give three operations: the delete
        // plus two replaces.
        for (SurveyDTO dto : dtos) {
            ColumnValues values = getColumnValues(dto);

            DbOperation replaceOperation = newReplaceOperation("surveys");
            replaceOperation.setColumnValues(values);
            dbOperations.add(replaceOperation);
        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(SurveyDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(dto.id));
        values.put("title", dto.title);
        values.put("link_text", dto.linkText);
        values.put("link_url", dto.linkUrl);
        // The public flag is boxed as a Boolean, like is_public in ConferenceReader.
        values.put("is_public", Boolean.valueOf(dto.isPublic));

        return values;
    }

}
