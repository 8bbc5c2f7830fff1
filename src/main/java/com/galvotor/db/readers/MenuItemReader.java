/*
 * Emits a table-wide delete of menu_items followed by one replace per menu item. An empty list
 * therefore leaves the table empty.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.MenuItemDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Recreates menu_items: a delete of every row, then one row per DTO.
 */
public class MenuItemReader extends BaseReader {

    public MenuItemReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<MenuItemDTO> dtoList) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // The delete has no selection and comes first, so it clears old rows before the new ones
        // are added.
        dbOperations.add(newDeleteOperation("menu_items"));

        // A null list throws NullPointerException, and no operations are returned.
        for (MenuItemDTO dto : dtoList) {
            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(dto.id));
            values.put("menu_id", Long.valueOf(dto.menuId));
            values.put("path", dto.path);
            values.put("level", Integer.valueOf(dto.level));
            values.put("label", dto.label);
            values.put("action_type", dto.actionType);
            // The DTO's requiresAuth flag is stored under authentication_required.
            values.put("authentication_required", Boolean.valueOf(dto.requiresAuth));

            DbOperation dbOperation = newReplaceOperation("menu_items");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }
}
