/*
 * Checks, under Robolectric, that cached sign-in details outlive one PrefsManager object, that
 * clearing them brings back -1 as the "no conference" value, and that per-conference settings
 * follow the manager's current conference id.
 */
package com.galvotor.db.prefs;

import com.galvotor.config.AndroidPrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void authInfoIsCachedUntilClearedAndConferenceSettingsStayWithTheirConference() {
        PrefsManager pm = new AndroidPrefsManager(RuntimeEnvironment.getApplication());
        // Unboxed by SetupUserAndConferenceStep, so "none" must be -1, not null.
        assertEquals(Long.valueOf(-1L), GlobalPrefs.getCachedConferenceId(pm));

        GlobalPrefs.cacheAuthInfo(pm, "a@b.example", "pw", "token", 6L);
        assertEquals("a@b.example", GlobalPrefs.getCachedEmail(pm));
        // A second AndroidPrefsManager reads the id cached through pm, so the cache is not held
        // per instance.
        assertEquals(Long.valueOf(6L), GlobalPrefs.getCachedConferenceId(new AndroidPrefsManager(RuntimeEnvironment.getApplication())));
        GlobalPrefs.clearAuthInfoFromCache(pm);
        assertNull(GlobalPrefs.getCachedPassword(pm));
        assertEquals(Long.valueOf(-1L), GlobalPrefs.getCachedConferenceId(pm));

        pm.setConferenceId(6L);
        ConferencePrefs.setCalendarSyncFlag(pm, true);
        assertTrue(ConferencePrefs.isCalendarSyncEnabled(pm));
        // After switching to conference 7, the flag set under 6 is not seen, and unset values read
        // as false and -1.
        pm.setConferenceId(7L);
        assertEquals(false, ConferencePrefs.isCalendarSyncEnabled(pm));
        assertEquals(-1L, ConferencePrefs.getLaunchScreenCreativeId(pm));
    }
}
