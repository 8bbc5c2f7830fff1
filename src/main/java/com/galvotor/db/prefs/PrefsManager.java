/*
 * Maps set names to Prefs and holds the current conference id that ConferencePrefs uses to name
 * its set.
 */
package com.galvotor.db.prefs;

/**
 * Hands out named settings sets. The conference id picks the set ConferencePrefs uses.
 */
public interface PrefsManager {
    void setConferenceId(Long conferenceId);

    Long getConferenceId();

    Prefs getPrefs(String name);
}
