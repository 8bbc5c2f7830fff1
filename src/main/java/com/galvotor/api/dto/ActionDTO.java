/*
 * Gson maps these public fields to snake_case JSON for createAction, so fromTypeId becomes
 * "from_type_id".
 */
package com.galvotor.api.dto;

public class ActionDTO {
    public long id;
    public String actionType;
    public long fromId;
    public int fromTypeId;
    public long targetId;
    public int targetTypeId;
    public String source;
    public String actionTime;
}
