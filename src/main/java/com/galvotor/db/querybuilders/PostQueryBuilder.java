/*
 * Builds the posts query on top of ItemQueryBuilder. readParams first registers the item join and
 * the owner join, then lets the base class add its clauses, then adds the post filters. Because
 * the Builder appends joins in call order, both joins precede any join the base class adds. Every
 * filter is an ANDed where clause, added only when its parameter is non-empty.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Post;

import java.util.Map;

/**
 * Posts, always joined to their own item (z_type_id 10), which the sort options and the terms
 * search read, and to their owner's item for v_owner_display_value. Lists narrow by type (status,
 * topic, comment, note), parent_id (a topic's comments) and about_id with about_type_id.
 */
public class PostQueryBuilder extends ItemQueryBuilder {
    public static final String TYPE_PARAM = "type";
    public static final String PARENT_ID_PARAM = "parent_id";
    public static final String ABOUT_ID_PARAM = "about_id";
    public static final String ABOUT_TYPE_ID_PARAM = "about_type_id";

    public static final String[] POSTS_PROJECTION = {
            "_id",
            "type",
            "content",
            "parent_id",
            "about_id",
            "about_type_id",
            "owner_id",
            "owner_type_id",
            "image_uri",
            "like_count",
            "display_value",
            "created_on",
            "updated_on",
            "comment_count",
            "v_owner_display_value"
    };

    public PostQueryBuilder(String[] projection, Map<String, Object> params) {
        super("posts", Post.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        // The inner JOIN drops any post without an items row of type 10. The owner join is LEFT
        // OUTER, so a post whose owner has no item still appears, with the owner_items columns
        // null.
        mSqlBuilder.joins("JOIN items ON items.z_id = posts._id AND items.z_type_id = 10")
                .joins("LEFT OUTER JOIN items AS owner_items ON owner_items.z_id = posts.owner_id" +
                        " AND owner_items.z_type_id = posts.owner_type_id");

        // Runs after the joins so they come first in the FROM clause.
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("posts._id = ?", id);
        }

        String type = getQueryParameter(TYPE_PARAM);
        if (!StringUtils.isEmpty(type)) {
            mSqlBuilder.where("posts.type = ?", type);
        }

        String parentId = getQueryParameter(PARENT_ID_PARAM);
        if (!StringUtils.isEmpty(parentId)) {
            mSqlBuilder.where("posts.parent_id = ?", parentId);
        }

        String aboutId = getQueryParameter(ABOUT_ID_PARAM);
        if (!StringUtils.isEmpty(aboutId)) {
            // about_type_id is bound alongside even when missing, with where() writing NULL for
            // it.
            mSqlBuilder.where("posts.about_id = ? AND posts.about_type_id = ?", aboutId,
                    getQueryParameter(ABOUT_TYPE_ID_PARAM));
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Post.PROJECTION;
    }
}
