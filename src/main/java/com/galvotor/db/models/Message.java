/*
 * Stores message DTOs by having MessageReader turn them into database operations, which run as one
 * batch naming both the messages table and message_to_items.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.MessageDTO;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseMessage;
import com.galvotor.db.readers.MessageReader;

import java.util.List;

public class Message extends BaseMessage {
    /**
     * The item type of a message, used when an action targets one.
     */
    public static final int Z_TYPE_ID = 5;

    public static void createOrUpdate(DbHelper dbHelper, List<MessageDTO> dtos) throws Exception {
        dbHelper.batchProcess(new MessageReader(dbHelper).parse(dtos), TABLE_NAME, "message_to_items");
    }
}
