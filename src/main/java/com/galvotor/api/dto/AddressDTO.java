/*
 * A Gson-filled address; postalCode reads "postal_code" and countryCode reads "country_code".
 */
package com.galvotor.api.dto;

public class AddressDTO {
    public long id;
    public String street;
    public String city;
    public String state;
    public String postalCode;
    public String countryCode;
}
