/*
 * A Gson-filled booth; mapId and featureId read "map_id" and "feature_id".
 */
package com.galvotor.api.dto;

public class BoothDTO {
    public long id;
    public String boothName;
    public String buildingName;
    public long mapId;
    public long featureId;
}
