/*
 * Downloads Janrain providers in one request and passes them to JanrainProvider.recreate along
 * with the session's conference id.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.JanrainProviderDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.JanrainProvider;

import java.util.List;

import retrofit2.Response;

public class SyncJanrainProvidersJob extends SyncJob {
  public SyncJanrainProvidersJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<JanrainProviderDTO>> response = getService().janrainProviders();
    List<JanrainProviderDTO> providers = response.body();

    // The count is recorded before the write, so it is set even if recreate throws.
    mSyncResult.setDownloadCount(providers.size());

    JanrainProvider.recreate(getConfig().getDbHelper(), getConfig().getSession()
        .getConferenceId(), providers);
  }
}
