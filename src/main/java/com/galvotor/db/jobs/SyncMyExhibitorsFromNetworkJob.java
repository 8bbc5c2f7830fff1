/*
 * Fetches only the ids of followed exhibitors, not their data, and hands them to MyItemReader. The
 * operations it returns are applied in one batchProcess call over my_items and exhibitors.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.readers.MyItemReader;

import java.util.List;

import retrofit2.Response;

/**
 * Replaces the exhibitors the user follows (my_items of type 3).
 */
public class SyncMyExhibitorsFromNetworkJob extends SyncJob {
  public SyncMyExhibitorsFromNetworkJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<Long>> response = getService().followedExhibitors();
    List<Long> exhibitorIds = response.body();

    DbHelper h = getConfig().getDbHelper();
    h.batchProcess(new MyItemReader(h).parse(DbConstants.TYPE_EXHIBITOR, exhibitorIds), "my_items", "exhibitors");
    // The count is the number of ids received; an empty list still runs the batch with whatever
    // the reader returns for it.
    mSyncResult.setDownloadCount(exhibitorIds.size());
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
