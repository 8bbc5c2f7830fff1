package com.galvotor.api.dto;

public class MeetingDTO {
    public long id;
    public String name;
    public String content;
    public String start;
    public String finish;
    public String currentState;
    public IconDTO icon;
    public String updatedOn;
}
