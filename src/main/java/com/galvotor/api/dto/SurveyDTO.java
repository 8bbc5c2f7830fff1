/*
 * A survey with its link text and URL and a public flag.
 */
package com.galvotor.api.dto;

public class SurveyDTO {
    public long id;
    public String title;
    public String linkText;
    public String linkUrl;
    public boolean isPublic;
}
