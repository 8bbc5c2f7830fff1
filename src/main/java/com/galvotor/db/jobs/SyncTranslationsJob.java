/*
 * Downloads the key-to-text map from the service, writes every entry into the prefs store named
 * "TRANSLATIONS", and reports the number of entries as the download count.
 */
package com.galvotor.db.jobs;

import com.galvotor.db.AppConfig;
import com.galvotor.db.prefs.Prefs;

import java.util.Map;

import retrofit2.Response;

/**
 * Stores the translations (key to text) in the "TRANSLATIONS" prefs, which Config.t() reads.
 */
public class SyncTranslationsJob extends SyncJob {
  public SyncTranslationsJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<Map<String, String>> response = getService().translations();
    Map<String, String> translations = response.body();

    Prefs prefs = getConfig().getPrefsManager().getPrefs("TRANSLATIONS");
    // The loop only adds or overwrites keys, so a key missing from the response keeps the text
    // stored earlier.
    for (Map.Entry<String, String> translation : translations.entrySet()) {
      prefs.putString(translation.getKey(), translation.getValue());
    }
    mSyncResult.setDownloadCount(translations.size());
  }
}
