/*
 * Fetches the session user by id and stores it with User.createOrUpdate, passing that same id as
 * the third argument. The count is always 1, and the time recorded is the local time of the sync,
 * not a value from the server.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.User;

import retrofit2.Response;

/**
 * Downloads the session's own user.
 */
public class SyncMainUserJob extends SyncJob {
  public SyncMainUserJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Long userId = getConfig().getSession().getUserId();
    Response<UserDTO> response = getService().user(userId, null);
    UserDTO user = response.body();

    User.createOrUpdate(getConfig().getDbHelper(), user, userId);
    mSyncResult.setDownloadCount(1);
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
