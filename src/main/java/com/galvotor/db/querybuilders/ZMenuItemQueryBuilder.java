/*
 * Builds the menu_items query from the base parameters and optional filters on _id, menu_id,
 * level, a path prefix and action_type. Each is an ANDed where clause added only when non-empty,
 * so they can be combined, for example menu_id with level to list one level of a menu.
 */
package com.galvotor.db.querybuilders;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.models.ZMenuItem;

import java.util.Map;

/**
 * Query builder for menu_items. base_path keeps the items below the item at that path.
 */
public class ZMenuItemQueryBuilder extends QueryBuilder {
    public static final String MENU_ID_PARAM = "menu_id";
    public static final String LEVEL_PARAM = "level";
    public static final String BASE_PATH_PARAM = "base_path";
    public static final String ACTION_TYPE_PARAM = "action_type";

    public ZMenuItemQueryBuilder(String[] projection, Map<String, Object> params) {
        super("menu_items", ZMenuItem.PROJECTION_MAP, projection, params);
    }

    @Override
    public void readParams() {
        super.readParams();

        String id = getQueryParameter(ID_PARAM);
        if (!StringUtils.isEmpty(id)) {
            mSqlBuilder.where("menu_items._id = ?", id);
        }

        String menuId = getQueryParameter(MENU_ID_PARAM);
        if (!StringUtils.isEmpty(menuId)) {
            mSqlBuilder.where("menu_items.menu_id = ?", menuId);
        }

        String level = getQueryParameter(LEVEL_PARAM);
        if (!StringUtils.isEmpty(level)) {
            mSqlBuilder.where("menu_items.level = ?", level);
        }

        String basePath = getQueryParameter(BASE_PATH_PARAM);
        // With base_path "a", length(?) + 1 is 2, so substr takes the first two characters: "a/b"
        // gives "a/" and matches "a" || '/', while the item at "a" itself gives "a" and is left
        // out. basePath is bound twice, once per ?; the quoted '/' takes no argument.
        if (!StringUtils.isEmpty(basePath)) {
            // A child's path is its parent's path followed by "/", so "a" keeps "a/b" but not "ab".
            mSqlBuilder.where("substr(menu_items.path, 1, length(?) + 1) = ? || '/'", basePath, basePath);
        }

        String actionType = getQueryParameter(ACTION_TYPE_PARAM);
        if (!StringUtils.isEmpty(actionType)) {
            mSqlBuilder.where("menu_items.action_type = ?", actionType);
        }
    }

    @Override
    public String[] getDefaultProjection() {
        return ZMenuItem.PROJECTION;
    }
}
