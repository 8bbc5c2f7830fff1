/*
 * Fetches the session's current conference, stores it with the native app conference id, and
 * records its updatedOn as the last updated record time; no download count is set.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;

import retrofit2.Response;

public class SyncCurrentConferenceJob extends SyncJob {
  public SyncCurrentConferenceJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<ConferenceDTO> response = getService().conference(String.valueOf(getConfig().getSession()
        .getConferenceId()));
    ConferenceDTO conference = response.body();

    Conference.createOrUpdate(getConfig().getDbHelper(), conference, getConfig().getSession()
        .getNativeAppConferenceId());

    mSyncResult.setLastUpdatedRecordTime(conference.updatedOn);
  }
}
