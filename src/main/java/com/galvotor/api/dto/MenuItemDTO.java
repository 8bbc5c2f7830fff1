/*
 * One menu entry, placed by parent id, level and position, with its action type, path, and whether
 * it needs sign-in.
 */
package com.galvotor.api.dto;

public class MenuItemDTO {
    public long id;
    public long menuId;
    public long parentId;
    public int level;
    public int position;
    public String label;
    public String actionType;
    public String path;
    public boolean requiresAuth;
    public boolean showChildren;
}
