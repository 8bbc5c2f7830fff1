/*
 * Builds the SELECT over messages from request parameters. After the base readParams runs, each
 * present parameter adds a where clause or a join to the shared mSqlBuilder, and those clauses are
 * ANDed. A recipient filter joins message_to_items, so the inbox is the messages that have a row
 * naming that item. A sender filter reads the columns on messages itself. The full_query flag adds
 * a left join, so messages whose sender has no items row are still returned.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Message;

import java.util.Map;

/**
 * Messages, filtered by recipient (to_id and to_type_id, the inbox) or by sender (from_id and
 * from_type_id). full_query joins the sender's item for from_display_value and from_icon_uri.
 */
public class MessageQueryBuilder extends QueryBuilder {
    public static final String FULL_QUERY_PARAM = "full_query";
    public static final String TO_ID_PARAM = "to_id";
    public static final String TO_TYPE_ID_PARAM = "to_type_id";
    public static final String FROM_ID_PARAM = "from_id";
    public static final String FROM_TYPE_ID_PARAM = "from_type_id";

    /**
     * Its last two names are the columns the full_query join supplies.
     */
    public static final String[] LIST_PROJECTION = {
            "_id",
            "subject",
            "content",
            "from_id",
            "from_type_id",
            "created_on",
            "updated_on",
            "from_display_value",
            "from_icon_uri"
    };

    public MessageQueryBuilder(String[] projection, Map<String, Object> params) {
        super("messages", Message.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("messages._id = ?", id);
        }

        String toId = getQueryParameter(TO_ID_PARAM);
        if (!StringUtils.isEmpty(toId)) {
            mSqlBuilder.joins("JOIN message_to_items ON message_to_items.message_id = messages._id");
            // The type id is bound even when absent; where() then writes NULL in its place.
            mSqlBuilder.where("message_to_items.z_id = ? AND message_to_items.z_type_id = ?", toId,
                    getQueryParameter(TO_TYPE_ID_PARAM));
        }

        String fromId = getQueryParameter(FROM_ID_PARAM);
        if (!StringUtils.isEmpty(fromId)) {
            mSqlBuilder.where("messages.from_id = ? AND messages.from_type_id = ?", fromId,
                    getQueryParameter(FROM_TYPE_ID_PARAM));
        }

        if (Boolean.parseBoolean(getQueryParameter(FULL_QUERY_PARAM))) {
            // LEFT OUTER keeps every message, leaving the joined item columns null when no item
            // matches.
            mSqlBuilder.joins("LEFT OUTER JOIN items AS from_items ON from_items.z_id = messages.from_id" +
                    " AND from_items.z_type_id = messages.from_type_id");
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Message.PROJECTION;
    }
}
