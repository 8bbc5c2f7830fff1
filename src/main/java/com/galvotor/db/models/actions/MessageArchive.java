/*
 * Action subclass for archiving one message. newAction builds a pending action aimed at the
 * message. Once Action.sync has sent it, apply removes that message from the local tables.
 * Action.getEmptyInstance finds this class from the text after the last colon of ACTION_TYPE.
 */
package com.galvotor.db.models.actions;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.Action;
import com.galvotor.db.models.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Archives a message in the user's inbox.
 */
public class MessageArchive extends Action {
    /**
     * The text after the last colon has to stay equal to this class's simple name, or rows read
     * back become plain Actions whose apply does nothing.
     */
    public static final String ACTION_TYPE = "Actions::MessageArchive";

    public static Action newAction(AppConfig config, long messageId) {
        MessageArchive action = new MessageArchive();
        action.initNew(config, ACTION_TYPE, messageId, Message.Z_TYPE_ID);
        return action;
    }

    /**
     * Once archived on the server, the message and its recipient rows leave the local inbox.
     */
    @Override
    protected void apply(DbHelper dbHelper) throws Exception {
        List<DbOperation> ops = new ArrayList<DbOperation>();
        DbOperation deleteRecipients = DbOperation.newDelete("message_to_items");
        // The recipient rows for the message are removed before the message row they refer to.
        deleteRecipients.setSelection("message_id = ?", getTargetId());
        ops.add(deleteRecipients);
        DbOperation deleteMessage = DbOperation.newDelete(Message.TABLE_NAME);
        deleteMessage.setSelection("_id = ?", getTargetId());
        ops.add(deleteMessage);
        dbHelper.batchProcess(ops, Message.TABLE_NAME, "message_to_items");
    }
}
