/*
 * A recommendation from one item to another, each given as an id plus type id.
 */
package com.galvotor.api.dto;

public class RecommendationDTO {
    public long id;
    public long fromId;
    public int fromTypeId;
    public long targetId;
    public int targetTypeId;
    /** e.g. "pending", "accepted", "rejected". */
    public String currentState;
}
