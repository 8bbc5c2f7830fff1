/*
 * One named web link of a user, as plain API data.
 */
package com.galvotor.api.dto;

public class WebLinkDTO {
    public long id;
    public String name;
    public String url;
}
