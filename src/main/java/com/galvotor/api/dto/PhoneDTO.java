/*
 * One phone number of a user, with its kind, as plain API data.
 */
package com.galvotor.api.dto;

public class PhoneDTO {
    public long id;
    public String kind;
    public String number;
}
