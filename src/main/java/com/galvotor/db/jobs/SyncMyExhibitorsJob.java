/*
 * Downloads the full records of the user's own exhibitors and stores them through
 * Exhibitor.createOrUpdateMyExhibitors, not the paged path's createOrUpdate. There is no paging or
 * since filter, so the time recorded is the local time of the run.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Exhibitor;

import java.util.List;

import retrofit2.Response;

/**
 * Downloads the exhibitors the user works for.
 */
public class SyncMyExhibitorsJob extends SyncJob {
  public SyncMyExhibitorsJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<ExhibitorDTO>> response = getService().myExhibitors();
    List<ExhibitorDTO> exhibitors = response.body();

    Exhibitor.createOrUpdateMyExhibitors(getConfig().getDbHelper(), exhibitors);
    mSyncResult.setDownloadCount(exhibitors.size());
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
