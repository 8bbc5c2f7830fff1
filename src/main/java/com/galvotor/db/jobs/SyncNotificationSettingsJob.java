/*
 * Downloads notification settings in one request, stores them, and records their count and the
 * current time.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.NotificationSettingDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.NotificationSetting;

import java.util.List;

import retrofit2.Response;

public class SyncNotificationSettingsJob extends SyncJob {
  public SyncNotificationSettingsJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    // Don't attempt to download notification settings for anonymous users
    if (getConfig().getSession().isAnonymousUser())
      return;

    // Anonymous sessions return before this request, leaving the count and time unset.
    Response<List<NotificationSettingDTO>> response = getService().notificationSettings();
    List<NotificationSettingDTO> settings = response.body();

    NotificationSetting.createOrUpdate(getConfig().getDbHelper(), settings);
    mSyncResult.setDownloadCount(settings.size());
    // The time comes from DateUtils.getCurrentTime at the end of the sync, not from the downloaded
    // settings.
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
