/*
 * Base of server notices. createOrUpdate stores incoming DTOs as rows through NotificationReader.
 * Each concrete subclass acts in process() with an AppConfig set from outside, and getTargetIds
 * parses the stored id text for it.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.NotificationDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseNotification;
import com.galvotor.db.readers.NotificationReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A server notice about changed data. Each subclass in db.models.notifications applies one kind of
 * change to the local database in process().
 */
public abstract class Notification extends BaseNotification {
    /**
     * Not a column, so it is null until setConfig is called.
     */
    private AppConfig mConfig;

    public abstract void process() throws Exception;

    public static void createOrUpdate(DbHelper dbHelper, List<NotificationDTO> notifications) throws Exception {
        batchProcess(dbHelper, new NotificationReader(dbHelper).parse(notifications));
    }

    public AppConfig getConfig() {
        return mConfig;
    }

    public void setConfig(AppConfig config) {
        mConfig = config;
    }

    /**
     * A new list on every call, parsed from the comma separated target_ids, so callers may change
     * it.
     */
    public List<Long> getTargetIds() {
        List<Long> ids = new ArrayList<Long>();
        if (targetIdsText != null) {
            // Splits text such as "3, ,5" into 3 and 5, skipping parts that are blank after
            // trimming; a part that is not a number makes Long.valueOf throw
            // NumberFormatException.
            for (String part : targetIdsText.split(",")) {
                if (!part.trim().isEmpty()) {
                    ids.add(Long.valueOf(part.trim()));
                }
            }
        }
        return ids;
    }
}
