/*
 * Maps each notification DTO to a single replace on notifications, keyed by its id, and returns
 * the operations unexecuted in input order. Target ids are flattened into one text column rather
 * than a child table.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.NotificationDTO;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes one notifications row per DTO, its target ids joined with commas.
 */
public class NotificationReader extends BaseReader {

    public NotificationReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<NotificationDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        for (NotificationDTO dto : dtos) {
            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(dto.id));
            values.put("notification_type", dto.notificationType);
            // Ids are turned to strings and joined in list order, so ids 4 and 17 give "4,17". A
            // null list is joined as an empty list rather than skipped.
            List<String> targetIds = new ArrayList<String>();
            if (dto.targetIds != null) {
                for (Long id : dto.targetIds) {
                    targetIds.add(String.valueOf(id));
                }
            }
            values.put("target_ids", StringUtils.join(targetIds, ","));
            values.put("created_on", dto.createdOn);

            DbOperation dbOperation = newReplaceOperation("notifications");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }
}
