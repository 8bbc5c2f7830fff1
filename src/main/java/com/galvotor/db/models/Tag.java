package com.galvotor.db.models;

import com.galvotor.api.Galvotor;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds two tag queries to the generated model and carries per-tag state for an expandable list.
 * Both finders pass a parameter map to findAllByParams and replace a null result with an empty
 * list. listToJson serialises a list with the shared Gson instance.
 */
public class Tag extends BaseTag {

    /**
     * State of the tag in an expandable tag list; these are not columns.
     */
    public boolean hasChildren;
    /**
     * These flags all start false, and nothing in this class fills them from a query.
     */
    public boolean expanded;
    public boolean checked;
    public boolean disabled;
    public boolean visible;

    /**
     * The tags of a user (item_tags rows of type 2), by name. Never null.
     */
    public static List<Tag> findAllUserTags(DbHelper dbHelper, Long userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("z_id", userId);
        params.put("z_type_id", DbConstants.TYPE_USER);
        // UPPER sorts names without regard to case.
        params.put("order", "UPPER(tags.name) ASC");

        List<Tag> tags = findAllByParams(dbHelper, params);
        return tags == null ? new ArrayList<Tag>() : tags;
    }

    /**
     * The stored tags whose ids are in a comma-separated list such as "3,5". Never null.
     */
    public static List<Tag> listFromString(AppConfig config, String tagIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The id list is passed on unparsed under the "ids" key.
        params.put("ids", tagIds);

        List<Tag> tags = findAllByParams(config.getDbHelper(), params);
        return tags == null ? new ArrayList<Tag>() : tags;
    }

    public static String listToJson(List<Tag> tags) {
        // Gson writes every non-transient field, so the UI flags above appear in the JSON next to
        // the column values.
        return Galvotor.GSON.toJson(tags);
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
