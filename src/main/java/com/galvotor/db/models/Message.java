package com.galvotor.db.models;

import com.galvotor.db.models.gen.BaseMessage;

public class Message extends BaseMessage {
    /**
     * The item type of a message, used when an action targets one.
     */
    public static final int Z_TYPE_ID = 5;
}
