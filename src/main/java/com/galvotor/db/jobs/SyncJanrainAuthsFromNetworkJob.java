/*
 * Downloads all Janrain auths the service returns in one request and passes the full list to
 * JanrainAuth.recreate. The count is set only after that write returns.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.JanrainAuthDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.JanrainAuth;

import java.util.List;

import retrofit2.Response;

public class SyncJanrainAuthsFromNetworkJob extends SyncJob {
  public SyncJanrainAuthsFromNetworkJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<JanrainAuthDTO>> response = getService().janrainAuths();
    List<JanrainAuthDTO> auths = response.body();

    JanrainAuth.recreate(getConfig().getDbHelper(), auths);
    mSyncResult.setDownloadCount(auths.size());
  }
}
