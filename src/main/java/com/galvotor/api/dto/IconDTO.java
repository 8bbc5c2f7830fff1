/*
 * Wraps one URI so Gson can read the nested "icon" object of conferences, events and exhibitors.
 */
package com.galvotor.api.dto;

public class IconDTO {
    public String uri;
}
