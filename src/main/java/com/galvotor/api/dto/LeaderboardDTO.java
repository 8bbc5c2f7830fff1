/*
 * Plain data holder read from the API, with no logic.
 */
package com.galvotor.api.dto;

/** One attendee's place on the conference's leaderboard. */
public class LeaderboardDTO {
    public long userId;
    public String displayValue;
    public int points;
    public int position;
}
