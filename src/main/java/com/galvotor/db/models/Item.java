/*
 * Holds the item list's sort choices and builds the deletes that remove one object from the items
 * tables. The operations are only returned, so the caller decides how to run them, for example in
 * one batch.
 */
package com.galvotor.db.models;

import com.galvotor.db.DbOperation;
import com.galvotor.db.models.gen.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class Item extends BaseItem {

    /**
     * Each entry is a complete ORDER BY clause chosen by its position. Sorting by recency (index
     * 2) shows no section headers.
     */
    public static final List<String> SORT_OPTIONS = new ArrayList<String>();

    static {
        // The position in this list is what callers select by, so inserting or reordering entries
        // changes the meaning of every saved choice.
        SORT_OPTIONS.add("UPPER(items.sort_value) ASC");
        // Groups by z_type_id first, then by name within each type.
        SORT_OPTIONS.add("items.z_type_id ASC, UPPER(items.sort_value) ASC");
        SORT_OPTIONS.add("items.updated_on DESC, UPPER(items.sort_value) ASC");
        SORT_OPTIONS.add("UPPER(items.sort_value) DESC");
    }

    /**
     * Removes the object's items row with its tags and the roles it is the source of.
     */
    public static List<DbOperation> getDeleteOperations(Long zId, int zTypeId) {
        List<DbOperation> ops = new ArrayList<DbOperation>();

        DbOperation item = DbOperation.newDelete("items");
        item.setSelection("z_id = ? AND z_type_id = ?", zId, Integer.valueOf(zTypeId));
        ops.add(item);

        DbOperation tags = DbOperation.newDelete("item_tags");
        tags.setSelection("z_id = ? AND z_type_id = ?", zId, Integer.valueOf(zTypeId));
        ops.add(tags);

        DbOperation roles = DbOperation.newDelete("item_roles");
        // Roles are matched on the source side only; roles that have the object as their target
        // are left in place.
        roles.setSelection("source_id = ? AND source_type_id = ?", zId, Integer.valueOf(zTypeId));
        ops.add(roles);

        return ops;
    }
}
