/*
 * Turns message DTOs into a flat list of pending database operations for the caller to run in
 * order; nothing is written here. Each message yields three things in sequence: a replace of its
 * messages row, a delete of all its message_to_items rows, and one replace per recipient.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.ItemRefDTO;
import com.galvotor.api.dto.MessageDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes each message and replaces its recipients (message_to_items).
 */
public class MessageReader extends BaseReader {

    public MessageReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<MessageDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        for (MessageDTO dto : dtos) {
            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(dto.id));
            values.put("subject", dto.subject);
            values.put("content", dto.content);
            values.put("from_id", Long.valueOf(dto.fromId));
            values.put("from_type_id", Integer.valueOf(dto.fromTypeId));
            values.put("created_on", dto.createdOn);
            values.put("updated_on", dto.updatedOn);
            DbOperation replaceOperation = newReplaceOperation("messages");
            replaceOperation.setColumnValues(values);
            dbOperations.add(replaceOperation);

            // The delete must come before the recipient replaces in the list. If it ran after
            // them, it would wipe the rows just written. It also drops recipients that are no
            // longer listed.
            DbOperation deleteOperation = newDeleteOperation("message_to_items");
            deleteOperation.setSelection("message_id = ?", Long.valueOf(dto.id));
            dbOperations.add(deleteOperation);

            // A null recipient list leaves the message with no recipient rows, because the delete
            // above still runs.
            if (dto.to != null) {
                for (ItemRefDTO to : dto.to) {
                    ColumnValues toValues = newColumnValues();
                    toValues.put("message_id", Long.valueOf(dto.id));
                    toValues.put("z_id", Long.valueOf(to.id));
                    toValues.put("z_type_id", Integer.valueOf(to.typeId));
                    DbOperation toOperation = newReplaceOperation("message_to_items");
                    toOperation.setColumnValues(toValues);
                    dbOperations.add(toOperation);
                }
            }
        }

        return dbOperations;
    }
}
