package com.galvotor.api.dto;

public class LeaderboardEntryDTO {
    public long userId;
    public String name;
    public int rank;
    public int points;
}
