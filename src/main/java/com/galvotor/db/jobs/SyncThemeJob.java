/*
 * Downloads the theme object and serializes it with the shared Galvotor.GSON instance into one
 * prefs string, overwriting the previous value. No update time is recorded.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.ThemeDTO;
import com.galvotor.db.AppConfig;

import retrofit2.Response;

/**
 * Stores the conference's theme as JSON under "theme" in the "THEME" prefs, where the screens
 * read their theme settings.
 */
public class SyncThemeJob extends SyncJob {
  /**
   * Public, so readers can open the same prefs name and key.
   */
  public static final String PREFS_NAME = "THEME";
  public static final String THEME_KEY = "theme";

  public SyncThemeJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<ThemeDTO> response = getService().theme();
    ThemeDTO theme = response.body();

    getConfig().getPrefsManager().getPrefs(PREFS_NAME).putString(THEME_KEY,
        Galvotor.GSON.toJson(theme));
    mSyncResult.setDownloadCount(1);
  }
}
