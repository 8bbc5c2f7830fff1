/*
 * Links a survey to a target, with whether answering it is required.
 */
package com.galvotor.api.dto;

public class SurveyTargetDTO {
    public long id;
    public long surveyId;
    public boolean required;
}
