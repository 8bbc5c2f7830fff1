/*
 * A flow record from flows(); defaultStateId is read from "default_state_id".
 */
package com.galvotor.api.dto;

public class FlowDTO {
    public long id;
    public String name;
    public long defaultStateId;
}
