/*
 * One entry of availableFeatures: an id and a name as Gson reads them.
 */
package com.galvotor.api.dto;

public class FeatureDTO {
    public long id;
    public String name;
}
