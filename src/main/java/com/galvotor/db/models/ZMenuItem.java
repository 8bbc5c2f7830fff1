/*
 * Reads menu items from the database through filter maps and walks the menu as a tree, in which
 * each level is found by level number and base path. Every lookup builds a map of filter values
 * plus an order key sorting by path, then hands it to the generated finders. children reuses the
 * item's own menu id, path and level to fetch the next level down. sync reruns the menu item job
 * only when the given time compares as newer. recreate sends reader-built operations to a batch.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.MenuItemDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbHelper;
import com.galvotor.db.jobs.SyncMenuItemsJob;
import com.galvotor.db.models.gen.BaseZMenuItem;
import com.galvotor.db.readers.MenuItemReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZMenuItem extends BaseZMenuItem {
    public static List<ZMenuItem> getMenuItems(DbHelper dbHelper, long menuId, String basePath, int level, boolean isAnonymousUser) {
        // Level and the anonymous flag are stored as strings, so level 2 becomes "2" and true
        // becomes "true", while menu_id stays a boxed Long; all of them go to findAllByParams as
        // one map.
        Map<String, Object> filters = new HashMap<>();
        filters.put("level", String.valueOf(level));
        filters.put("base_path", basePath);
        filters.put("auth", String.valueOf(isAnonymousUser));
        filters.put("order", "menu_items.path ASC");
        filters.put("menu_id", menuId);

        return findAllByParams(dbHelper, null, filters);
    }

    public static ZMenuItem findByActionType(DbHelper dbHelper, long menuId, String actionType) {
        Map<String, Object> filters = new HashMap<>();
        // Unlike the list queries, this sets no level or base path, so an item at any depth of the
        // given menu can match.
        filters.put("action_type", actionType);
        filters.put("order", "menu_items.path ASC");
        filters.put("menu_id", menuId);

        return findByParams(dbHelper, null, filters);
    }


    public static List<ZMenuItem> getMenuItemsForTabs(DbHelper dbHelper, long menuId) {
        Map<String, Object> filters = new HashMap<>();
        // Only top-level items are asked for, with no base path or anonymous-user filter, unlike
        // getMenuItems.
        filters.put("level", "1");
        filters.put("order", "menu_items.path ASC");
        filters.put("menu_id", menuId);

        return findAllByParams(dbHelper, null, filters);
    }

    public static List<ZMenuItem> getMenuItemsForDrawer(DbHelper dbHelper) {
        Map<String, Object> filters = new HashMap<>();
        filters.put("level", "1");
        filters.put("order", "menu_items.path ASC");
        // The menu id is fixed here instead of being passed in, and it is boxed as an Integer
        // rather than a Long as in the other queries.
        filters.put("menu_id", 12);

        return findAllByParams(dbHelper, null, filters);
    }

    public static void recreate(DbHelper dbHelper, List<MenuItemDTO> menuItems) throws Exception {
        batchProcess(dbHelper, new MenuItemReader(dbHelper).parse(menuItems));
    }

    public static void sync(AppConfig config, String updatedTime) throws Exception {
        String lastSeenTime = ZSyncResult.getLastUpdatedRecordTime(config, SyncMenuItemsJob.class);

        // Only a return of exactly 1 from DateUtils.compare runs the job; any other result leaves
        // the stored items untouched.
        if (DateUtils.compare(updatedTime, lastSeenTime) == 1) {
            new SyncMenuItemsJob(config).execute();
        }
    }

    public static long figureMenuId(AppConfig config, Conference conference) {
        // The checks run in order, so a parent conference gets this id even when the session also
        // has an exhibitor id; the last id applies only when neither holds.
        if (conference.isParent) {
            return 16L;
        } else if (config.getSession().getExhibitorId() != null) {
            return 10L;
        } else {
            return 13L;
        }
    }

    public boolean showChildren() {
        // A null action type throws NullPointerException here, and so does children when
        // checkShowChildren is true.
        return !getActionType().equals("ACCOUNT_SETTINGS");
    }

    public List<ZMenuItem> children(AppConfig config) {
        // Defaults to honouring showChildren, so this returns null for an item whose action type
        // is ACCOUNT_SETTINGS.
        return children(config, true);
    }

    /**
     * Null comes back only when checkShowChildren is true and showChildren() is false. Otherwise
     * this returns the items one level below this one, filtered by its path.
     */
    public List<ZMenuItem> children(AppConfig config, boolean checkShowChildren) {
        if (checkShowChildren && !showChildren())
            return null;

        // For an item at level 2 with path P, this asks for level 3 items with base path P in the
        // same menu, with the session's anonymous flag as the auth filter.
        return getMenuItems(config.getDbHelper(), getMenuId(), getPath(), getLevel()+1, config.getSession().isAnonymousUser());
    }
}
