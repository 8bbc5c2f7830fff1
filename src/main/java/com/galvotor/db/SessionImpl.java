/*
 * Mutable Session filled through setters. Every getter returns the value that was last set, or
 * null if nothing was set.
 */
package com.galvotor.db;

public class SessionImpl implements Session {
    private Long conferenceId;
    private Long nativeAppConferenceId;
    private Long userId;
    private Long exhibitorId;
    private String subdomain;

    public Long getConferenceId() { return conferenceId; }

    public void setConferenceId(Long conferenceId) { this.conferenceId = conferenceId; }

    public Long getNativeAppConferenceId() { return nativeAppConferenceId; }

    public void setNativeAppConferenceId(Long nativeAppConferenceId) { this.nativeAppConferenceId = nativeAppConferenceId; }

    public Long getUserId() { return userId; }

    public void setUserId(Long userId) { this.userId = userId; }

    public Long getExhibitorId() { return exhibitorId; }

    public void setExhibitorId(Long exhibitorId) { this.exhibitorId = exhibitorId; }

    public String getSubdomain() { return subdomain; }

    public void setSubdomain(String subdomain) { this.subdomain = subdomain; }

    /**
     * Config gives anonymous users the id -1 (Config.ANONYMOUS_USER_ID).
     */
    public boolean isAnonymousUser() {
        // A null user id counts as not anonymous; otherwise the Long is unboxed and compared with
        // -1.
        return userId != null && userId == -1;
    }
}
