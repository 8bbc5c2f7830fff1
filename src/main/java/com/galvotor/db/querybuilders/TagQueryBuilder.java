/*
 * Builds the tags query from the base parameters plus optional filters on one id, a list of ids,
 * item_key_id, parent_id and the owning item. Every filter is an ANDed where clause, so giving
 * several narrows the result to tags meeting all of them.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Query builder for tags. z_id with z_type_id keeps the tags of one item (through item_tags);
 * ids keeps the tags of a comma-separated id list.
 */
public class TagQueryBuilder extends QueryBuilder {
    public static final String IDS_PARAM = "ids";
    public static final String ITEM_KEY_ID_PARAM = "item_key_id";
    public static final String PARENT_ID_PARAM = "parent_id";
    public static final String Z_ID_PARAM = "z_id";
    public static final String Z_TYPE_ID_PARAM = "z_type_id";

    public TagQueryBuilder(String[] projection, Map<String, Object> params) {
        super("tags", Tag.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("tags._id = ?", id);
        }

        String ids = getQueryParameter(IDS_PARAM);
        if (!StringUtils.isEmpty(ids)) {
            List<Object> values = new ArrayList<Object>();
            StringBuilder placeholders = new StringBuilder();
            for (String part : ids.split(",")) {
                // Blank pieces are skipped, so "3, ,7" yields the placeholders "?, ?" and the
                // values "3" and "7", each trimmed.
                if (part.trim().isEmpty()) continue;
                placeholders.append(values.isEmpty() ? "?" : ", ?");
                values.add(part.trim());
            }
            // A list of only commas or spaces adds no clause, leaving the tags unfiltered by ids.
            if (!values.isEmpty()) {
                mSqlBuilder.where("tags._id IN (" + placeholders + ")", values.toArray());
            }
        }

        String itemKeyId = getQueryParameter(ITEM_KEY_ID_PARAM);
        if (!StringUtils.isEmpty(itemKeyId)) {
            mSqlBuilder.where("tags.item_key_id = ?", itemKeyId);
        }

        String parentId = getQueryParameter(PARENT_ID_PARAM);
        if (!StringUtils.isEmpty(parentId)) {
            mSqlBuilder.where("tags.parent_id = ?", parentId);
        }

        String zId = getQueryParameter(Z_ID_PARAM);
        String zTypeId = getQueryParameter(Z_TYPE_ID_PARAM);
        // Unlike the other pairs, both z_id and z_type_id must be present; with either missing,
        // neither the join nor the clause is added.
        if (!StringUtils.isEmpty(zId) && !StringUtils.isEmpty(zTypeId)) {
            // An inner join, so only tags with an item_tags row for that item remain.
            mSqlBuilder.joins("JOIN item_tags ON item_tags.tag_id = tags._id");
            mSqlBuilder.where("item_tags.z_id = ? AND item_tags.z_type_id = ?", zId, zTypeId);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return Tag.PROJECTION;
    }
}
