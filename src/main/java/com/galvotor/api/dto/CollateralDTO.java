/*
 * A Gson-filled collateral record from the paged collateral list; updatedOn is read from
 * "updated_on".
 */
package com.galvotor.api.dto;

import java.util.List;

public class CollateralDTO {
    public long id;
    public String name;
    public String type;
    public String uri;
    public String mimeType;
    public String updatedOn;
    /** The items (exhibitors, events, users) this collateral belongs to. */
    public List<ItemRefDTO> owners;
}
