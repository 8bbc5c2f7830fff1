/*
 * Lists message_to_items rows, optionally only those of one message; the column map qualifies
 * every selected name with the table.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The recipients of messages: one message_to_items row per message and recipient item.
 */
public class MessageToItemQueryBuilder extends QueryBuilder {
    public static final String MESSAGE_ID_PARAM = "message_id";

    public static final String[] PROJECTION = {"message_id", "z_id", "z_type_id"};
    public static final Map<String, String> PROJECTION_MAP = new HashMap<String, String>();
    static {
        for (String col : PROJECTION) {
            // Maps, for example, "z_id" to "message_to_items.z_id AS z_id", so the selected column
            // keeps its plain name.
            PROJECTION_MAP.put(col, "message_to_items." + col + " AS " + col);
        }
    }

    public MessageToItemQueryBuilder(String[] projection, Map<String, Object> params) {
        super("message_to_items", PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String messageId = getQueryParameter(MESSAGE_ID_PARAM);
        if (!StringUtils.isEmpty(messageId)) {
            // Without message_id the query returns the recipient rows of all messages.
            mSqlBuilder.where("message_to_items.message_id = ?", messageId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return PROJECTION;
    }
}
