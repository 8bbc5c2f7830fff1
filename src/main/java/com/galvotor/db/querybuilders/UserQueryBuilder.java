/*
 * Builds the users query over ItemQueryBuilder. readParams registers the item and address joins,
 * hands over to the base class, then adds the user filters, each ANDed with the rest. Two filters
 * are subqueries rather than joins, so each user still appears once. The query type chosen by the
 * caller decides whether the speaker filter applies.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.User;

import java.util.Map;

/**
 * Query builder for users. Every query joins the user's items row (type 2), which the item
 * filters (terms, tags, discover) work on, and the user's first address, which the sort options
 * use.
 */
public class UserQueryBuilder extends ItemQueryBuilder {
    public static final int QUERY_TYPE_ATTENDEES = 1;
    public static final int QUERY_TYPE_SPEAKERS = 2;

    public static final String CLIENT_ID_PARAM = "client_id";
    public static final String MY_CONTACTS_PARAM = "my_contacts";

    public UserQueryBuilder(String[] projection, Map<String, Object> params) {
        super("users", User.PROJECTION_MAP, projection, params);
    }

    /**
     * The joins come first, because the item filters refer to items.
     */
    @Override
    public void readParams() {
        // The subquery picks the address with the smallest _id among the user's type-2 addresses,
        // so at most one address row joins per user; LEFT OUTER keeps users with none, with their
        // address columns null.
        mSqlBuilder.joins("JOIN items ON items.z_id = users._id AND items.z_type_id = 2")
            .joins("LEFT OUTER JOIN addresses ON addresses._id = (SELECT user_addresses._id" +
                " FROM addresses AS user_addresses WHERE user_addresses.z_id = users._id" +
                " AND user_addresses.z_type_id = 2 ORDER BY user_addresses._id LIMIT 1)");

        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("users._id = ?", id);
        }

        String clientId = getQueryParameter(CLIENT_ID_PARAM);
        if (!StringUtils.isEmpty(clientId)) {
            mSqlBuilder.where("users.client_id = ?", clientId);
        }

        // The user's contacts are the users in the user's own items.
        if (Boolean.parseBoolean(getQueryParameter(MY_CONTACTS_PARAM))) {
            mSqlBuilder.where("users._id IN (SELECT z_id FROM my_items WHERE z_type_id = 2)");
        }

        // Speakers are the users some event names in a role 4001.
        if (getQueryType() == QUERY_TYPE_SPEAKERS) {
            // An IN subquery, so a user named in several such roles is still listed once.
            mSqlBuilder.where("users._id IN (SELECT speaker_roles.target_id FROM item_roles AS speaker_roles" +
                " WHERE speaker_roles.role_id = 4001 AND speaker_roles.source_type_id = 4" +
                " AND speaker_roles.target_type_id = 2)");
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return User.PROJECTION;
    }
}
