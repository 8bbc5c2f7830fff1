/*
 * Fetches the list of disabled action types and rewrites the ACTION_TYPE_SETTINGS prefs from it,
 * one entry per type.
 */
package com.galvotor.db.jobs;

import com.galvotor.db.AppConfig;
import com.galvotor.db.prefs.Prefs;

import java.util.List;

import retrofit2.Response;

/**
 * Stores each disabled action type as false in the "ACTION_TYPE_SETTINGS" prefs, which
 * Config.isActionTypeEnabled() reads, in place of the ones stored before.
 */
public class SyncDisabledActionTypesJob extends SyncJob {
  public SyncDisabledActionTypesJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<String>> response = getService().disabledActionTypes();
    List<String> actionTypes = response.body();

    Prefs prefs = getConfig().getPrefsManager().getPrefs("ACTION_TYPE_SETTINGS");
    // The list is whole: a type no longer in it is enabled again.
    prefs.clear();
    for (String actionType : actionTypes) {
      // Only false is ever written. A name that appears twice in the list writes the same key
      // twice, with no other effect.
      prefs.putBoolean(actionType, false);
    }
    mSyncResult.setDownloadCount(actionTypes.size());
  }
}
