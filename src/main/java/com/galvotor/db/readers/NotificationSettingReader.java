/*
 * Replaces the stored notification settings with a new list: a delete on notification_settings,
 * then one replace per setting holding its action type id, delivery and notification type.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.NotificationSettingDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingReader extends BaseReader {

    public NotificationSettingReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<NotificationSettingDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // Kept at the head of the list so every replace below follows it. An empty input list
        // yields this delete alone.
        DbOperation deleteOptr = newDeleteOperation("notification_settings");
        dbOperations.add(deleteOptr);

        for (NotificationSettingDTO dto : dtos) {
            DbOperation dbOperation = newReplaceOperation("notification_settings");
            dbOperation.setColumnValues(getColumnValues(dto));
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(NotificationSettingDTO dto) {
        ColumnValues values = newColumnValues();
        // Unlike the other readers here, no _id column is set; each row carries only these three
        // values.
        values.put("action_type_id", Long.valueOf(dto.actionTypeId));
        values.put("delivery", dto.delivery);
        values.put("notification_type", dto.notificationType);
        return values;
    }

}
