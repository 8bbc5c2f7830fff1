/*
 * Builds the notes query: the about_items join is added on every call, then optional filters by
 * note id or by the item the note is about, each ANDed into the shared builder.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Note;

import java.util.Map;

/**
 * Notes, each joined to the item it is about (as about_items) for about_name.
 */
public class NoteQueryBuilder extends QueryBuilder {
    public static final String ABOUT_ID_PARAM = "about_id";
    public static final String ABOUT_TYPE_ID_PARAM = "about_type_id";

    public static final String[] NOTES_PROJECTION = {
            "_id",
            "about_id",
            "about_type_id",
            "content",
            "created_on",
            "updated_on",
            "about_name"
    };

    public NoteQueryBuilder(String[] projection, Map<String, Object> params) {
        super("notes", Note.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        // LEFT OUTER keeps a note whose about item is missing, with the joined columns null.
        mSqlBuilder.joins("LEFT OUTER JOIN items AS about_items ON about_items.z_id = notes.about_id" +
                " AND about_items.z_type_id = notes.about_type_id");

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("notes._id = ?", id);
        }

        String aboutId = getQueryParameter(ABOUT_ID_PARAM);
        if (!StringUtils.isEmpty(aboutId)) {
            // about_type_id is bound even when absent, in which case where() writes NULL into the
            // clause.
            mSqlBuilder.where("notes.about_id = ? AND notes.about_type_id = ?", aboutId,
                    getQueryParameter(ABOUT_TYPE_ID_PARAM));
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Note.PROJECTION;
    }
}
