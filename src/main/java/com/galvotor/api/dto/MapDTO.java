/*
 * A map with its facet, ordering position, data sources and updatedOn as API time text.
 */
package com.galvotor.api.dto;

import java.util.List;

public class MapDTO {
    public long id;
    public String name;
    public String facet;
    public int position;
    public String updatedOn;
    public List<DataSourceDTO> dataSources;
}
