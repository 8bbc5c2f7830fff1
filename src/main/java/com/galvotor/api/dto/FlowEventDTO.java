/*
 * A flow event record; fromStateId and toStateId read "from_state_id" and "to_state_id".
 */
package com.galvotor.api.dto;

public class FlowEventDTO {
    public long id;
    public long flowId;
    public long fromStateId;
    public String event;
    /** 0 when the event leads to no state. */
    public long toStateId;
}
