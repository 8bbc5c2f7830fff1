/*
 * Fetches one page of collateral with the since filter and hands the whole list to
 * Collateral.createOrUpdate. The count and time set here go into the row that SyncJob.execute()
 * saves, and the count can also be read through getDownloadCount().
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.CollateralDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Collateral;

import java.util.List;

import retrofit2.Response;

/**
 * Syncs one page of collateral updated since the given time; callers advance the page until one comes
 * back empty.
 */
public class SyncCollateralJob extends SyncJob {
  /**
   * Both are set once, at construction, and passed unchanged to the collateral endpoint, so each
   * page needs a new job.
   */
  private int mPage;
  private String mSince;

  public SyncCollateralJob(AppConfig config, int page, String since) {
    super(config);
    mPage = page;
    mSince = since;
  }

  @Override
  public void sync() throws Exception {
    Response<List<CollateralDTO>> response = getService().collateral(mPage, mSince);
    List<CollateralDTO> collateral = response.body();

    Collateral.createOrUpdate(getConfig().getDbHelper(), collateral);
    mSyncResult.setDownloadCount(collateral.size());
    // The last item's updatedOn is the page's latest update; an empty page stamps the current time.
    mSyncResult.setLastUpdatedRecordTime(collateral.isEmpty() ? DateUtils.getCurrentTime()
        : collateral.get(collateral.size() - 1).updatedOn);
  }
}
