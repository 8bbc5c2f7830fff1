/*
 * Turns tags into item_tags link rows for one item, and account tags into rows of the tags table.
 * The two methods write different tables and are independent of each other.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.TagDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the tags of one item: a delete of its item_tags rows, then one row per tag. A null
 * list leaves the item without tags.
 */
public class ItemTagReader extends BaseReader {

    public ItemTagReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(long zId, int zTypeId, List<TagDTO> tags) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // The delete is keyed by the same z_id and z_type_id the new rows carry, so it must come
        // before them.
        DbOperation deleteOperation = newDeleteOperation("item_tags");
        deleteOperation.setSelection("z_id = ? AND z_type_id = ?", Long.valueOf(zId), Integer.valueOf(zTypeId));
        dbOperations.add(deleteOperation);

        if (tags != null) {
            for (TagDTO tag : tags) {
                ColumnValues values = newColumnValues();
                values.put("z_id", Long.valueOf(zId));
                values.put("z_type_id", Integer.valueOf(zTypeId));
                // Only the tag's id is linked here. Tag names are written by parseAccountTags.
                values.put("tag_id", Long.valueOf(tag.id));

                DbOperation dbOperation = newReplaceOperation("item_tags");
                dbOperation.setColumnValues(values);
                dbOperations.add(dbOperation);
            }
        }

        return dbOperations;
    }

    /**
     * Replaces the rows of account tags (item key 1), the kind a user's tags are.
     */
    public List<DbOperation> parseAccountTags(List<TagDTO> tags) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();
        // No delete is issued, so tags missing from the list stay in the table. A null list throws
        // NullPointerException.
        for (TagDTO tag : tags) {
            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(tag.id));
            values.put("name", tag.name);
            // The tag name fills both name and display_name.
            values.put("display_name", tag.name);
            values.put("item_key_id", Integer.valueOf(1));
            DbOperation dbOperation = newReplaceOperation("tags");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);
        }
        return dbOperations;
    }
}
