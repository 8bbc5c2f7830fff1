/*
 * Finds a note by the item it is about. The id and type go in under NoteQueryBuilder's parameter
 * keys and projection, and the generated single-row finder does the lookup.
 */
package com.galvotor.db.models;

import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseNote;
import com.galvotor.db.querybuilders.NoteQueryBuilder;

import java.util.HashMap;
import java.util.Map;

public class Note extends BaseNote {

    /**
     * The note about one item, with the item's name as about_name; null when there is none.
     */
    public static Note findByAboutIdAndAboutTypeId(DbHelper dbHelper, Long aboutId, int aboutTypeId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(NoteQueryBuilder.ABOUT_ID_PARAM, aboutId);
        params.put(NoteQueryBuilder.ABOUT_TYPE_ID_PARAM, aboutTypeId);
        return findByParams(dbHelper, NoteQueryBuilder.NOTES_PROJECTION, params);
    }
}
