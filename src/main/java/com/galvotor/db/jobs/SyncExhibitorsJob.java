/*
 * Downloads one page of exhibitors for the given since value and stores them with
 * Exhibitor.createOrUpdate. The page size and the last record's update time become the result that
 * execute() saves.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Exhibitor;

import java.util.List;

import retrofit2.Response;

/**
 * Syncs one page of exhibitors updated since the given time; callers advance the page until one comes
 * back empty.
 */
public class SyncExhibitorsJob extends SyncJob {
  /**
   * Set once in the constructor and passed unchanged to the exhibitors endpoint, so paging means
   * building a new job per page.
   */
  private int mPage;
  private String mSince;

  public SyncExhibitorsJob(AppConfig config, int page, String since) {
    super(config);
    mPage = page;
    mSince = since;
  }

  @Override
  public void sync() throws Exception {
    Response<List<ExhibitorDTO>> response = getService().exhibitors(mPage, mSince);
    List<ExhibitorDTO> exhibitors = response.body();

    Exhibitor.createOrUpdate(getConfig().getDbHelper(), exhibitors);
    mSyncResult.setDownloadCount(exhibitors.size());
    // The last item's updatedOn is the page's latest update; an empty page stamps the current time.
    mSyncResult.setLastUpdatedRecordTime(exhibitors.isEmpty() ? DateUtils.getCurrentTime()
        : exhibitors.get(exhibitors.size() - 1).updatedOn);
  }
}
