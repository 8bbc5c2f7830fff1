/*
 * Emits the operations for janrain_auths rows, either for one DTO or for a full list. The list
 * form calls the single form for each DTO after its table-wide delete.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.JanrainAuthDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes janrain_auths rows. The list form recreates the table: it deletes every row first.
 */
public class JanrainAuthReader extends BaseReader {

    public JanrainAuthReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<JanrainAuthDTO> dtoList) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // The delete has no selection, so it matches every row. Placed first, it clears rows left
        // from before without touching the new ones.
        dbOperations.add(newDeleteOperation("janrain_auths"));

        // An empty list yields only the delete, which empties the table. A null list throws
        // NullPointerException.
        for (JanrainAuthDTO dto : dtoList) {
            dbOperations.addAll(parse(dto));
        }

        return dbOperations;
    }

    /**
     * provider_id is unique, so this replaces an earlier auth for the same provider.
     */
    public List<DbOperation> parse(JanrainAuthDTO dto) {
        // The single form issues no delete, so rows for other ids stay.
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(dto.id));
        values.put("identifier", dto.identifier);
        values.put("provider_id", Long.valueOf(dto.providerId));
        values.put("user_id", Long.valueOf(dto.userId));
        values.put("username", dto.username);

        DbOperation dbOperation = newReplaceOperation("janrain_auths");
        dbOperation.setColumnValues(values);
        dbOperations.add(dbOperation);

        return dbOperations;
    }
}
