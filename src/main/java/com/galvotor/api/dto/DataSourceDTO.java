/*
 * A map data source as Gson reads it. type selects how path is used, and featuresJson maps to
 * "features_json".
 */
package com.galvotor.api.dto;

public class DataSourceDTO {
    public long id;
    /** e.g. "TileMapDataSource", "ExhibitorMapDataSource", "MapBuzzMapDataSource". */
    public String type;
    /** A URL or a path; for features it may hold "{id}" for the data source's id. */
    public String path;
    /** The downloaded features, filled in by the map sync. */
    public String featuresJson;
}
