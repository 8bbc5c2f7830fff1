/*
 * Builds an exhibitor's item values and hands them to the inherited parse(ColumnValues), which
 * wraps them in one replace on items.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.List;

/**
 * Writes an exhibitor's items row (type 3). Its search value also holds the booth names, so a
 * search for a booth finds the exhibitor.
 */
public class ExhibitorItemReader extends ItemReader {

    public ExhibitorItemReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(ExhibitorDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("z_id", Long.valueOf(dto.id));
        values.put("z_type_id", Integer.valueOf(DbConstants.TYPE_EXHIBITOR));
        values.put("display_value", dto.name);
        values.put("sort_value", dto.name);
        // For name "Acme", booths "101" and "102", and null content, the value is "Acme 101, 102".
        // searchValue drops the null booth text of an exhibitor without booths.
        values.put("search_value", searchValue(dto.name, BoothReader.getBoothDisplayValue(dto), dto.content));
        values.put("icon_uri", dto.icon == null ? null : dto.icon.uri);
        values.put("content", dto.content);
        values.put("updated_on", dto.updatedOn);

        // Calls the inherited parse(ColumnValues), so the result is one operation.
        return parse(values);
    }
}
