/*
 * An interest tag by id and name, as plain API data.
 */
package com.galvotor.api.dto;

public class TagDTO {
    public long id;
    public String name;
    /** In the signed-in user's own tag list: whether the user has this tag. */
    public boolean selected;
}
