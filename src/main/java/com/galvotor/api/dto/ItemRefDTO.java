/*
 * Gson reads typeId from "type_id"; the owners list in CollateralDTO is made of these.
 */
package com.galvotor.api.dto;

/** Points at one item: its id and its type id (2 user, 3 exhibitor, 4 event, ...). */
public class ItemRefDTO {
    public long id;
    public int typeId;
}
