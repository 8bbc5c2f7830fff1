package com.galvotor.db.jobs;

import com.galvotor.db.AppConfig;
import com.galvotor.db.prefs.Prefs;

import java.util.List;

import retrofit2.Response;

/**
 * Stores each disabled action type as false in the "ACTION_TYPE_SETTINGS" prefs, which
 * Config.isActionTypeEnabled() reads.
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
    for (String actionType : actionTypes) {
      prefs.putBoolean(actionType, false);
    }
    mSyncResult.setDownloadCount(actionTypes.size());
  }
}
