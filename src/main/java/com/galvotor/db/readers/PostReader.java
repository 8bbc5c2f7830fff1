/*
 * Produces two things per post: a replace on posts with the post's own fields, and the operations
 * ItemReader builds from a second value set describing the same post as a generic item. Both value
 * builders are public and can be called on their own.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.PostDTO;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes each post as a posts row and its item (z_type_id 10), which carries its display value,
 * dates and search text.
 */
public class PostReader extends BaseReader {

    public PostReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<PostDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();
        // One ItemReader serves every post of the call.
        ItemReader itemReader = new ItemReader(getDbHelper());

        for (PostDTO dto : dtos) {
            DbOperation replaceOperation = newReplaceOperation("posts");
            replaceOperation.setColumnValues(getColumnValues(dto));
            dbOperations.add(replaceOperation);

            dbOperations.addAll(itemReader.parse(getItemColumnValues(dto)));
        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(PostDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(dto.id));
        values.put("type", dto.type);
        values.put("content", dto.content);
        values.put("parent_id", Long.valueOf(dto.parentId));
        values.put("about_id", Long.valueOf(dto.aboutId));
        values.put("about_type_id", Integer.valueOf(dto.aboutTypeId));
        // The creator fields are stored in the owner_id and owner_type_id columns.
        values.put("owner_id", Long.valueOf(dto.creatorId));
        values.put("owner_type_id", Integer.valueOf(dto.creatorTypeId));
        values.put("image_uri", dto.imageUri);
        values.put("like_count", Integer.valueOf(dto.likeCount));
        return values;
    }

    public ColumnValues getItemColumnValues(PostDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("z_id", Long.valueOf(dto.id));
        values.put("z_type_id", Integer.valueOf(DbConstants.TYPE_POST));
        values.put("display_value", dto.displayValue);
        // The item sorts by the same text it displays.
        values.put("sort_value", dto.displayValue);
        // Search text puts the display value before the content: display "Hello" and content
        // "world" give "Hello world". When StringUtils.isEmpty reports the display value empty,
        // only the content is used, with no leading space.
        values.put("search_value", StringUtils.isEmpty(dto.displayValue) ? dto.content
                : dto.displayValue + " " + dto.content);
        values.put("content", dto.content);
        values.put("created_on", dto.createdOn);
        values.put("updated_on", dto.updatedOn);
        return values;
    }
}
