/*
 * Requests one page of users changed since a timestamp and passes the whole page to
 * User.createOrUpdate along with the signed-in user's id. It then reports the count and a
 * last-updated time through the shared mSyncResult.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.User;

import java.util.List;

import retrofit2.Response;

/**
 * Syncs one page of users updated since the given time; callers advance the page until one comes
 * back empty.
 */
public class SyncUsersJob extends SyncJob {
  /**
   * Page and timestamp are fixed at construction, so each page needs its own job instance.
   */
  private int mPage;
  private String mSince;

  public SyncUsersJob(AppConfig config, int page, String since) {
    super(config);
    mPage = page;
    mSince = since;
  }

  @Override
  public void sync() throws Exception {
    Response<List<UserDTO>> response = getService().users(mPage, mSince);
    List<UserDTO> users = response.body();

    User.createOrUpdate(getConfig().getDbHelper(), users, getConfig().getSession().getUserId());
    mSyncResult.setDownloadCount(users.size());
    // The last item's updatedOn is the page's latest update; an empty page stamps the current time.
    mSyncResult.setLastUpdatedRecordTime(users.isEmpty() ? DateUtils.getCurrentTime()
        : users.get(users.size() - 1).updatedOn);
  }
}
