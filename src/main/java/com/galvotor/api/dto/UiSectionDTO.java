/*
 * One screen section with its klass, icon, position, item limit and raw json text.
 */
package com.galvotor.api.dto;

public class UiSectionDTO {
    public long id;
    public String title;
    public String klass;
    public String icon;
    public int position;
    public int limit;
    public String json;
}
