/*
 * Downloads one page of events for the given since value and passes the list to
 * Event.createOrUpdate. Its size and last update time go into the sync_results row that execute()
 * writes.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Event;

import java.util.List;

import retrofit2.Response;

/**
 * Syncs one page of events updated since the given time; callers advance the page until one comes
 * back empty.
 */
public class SyncEventsJob extends SyncJob {
  /**
   * Fixed at construction and forwarded as they are to the events endpoint; the next page needs a
   * new job.
   */
  private int mPage;
  private String mSince;

  public SyncEventsJob(AppConfig config, int page, String since) {
    super(config);
    mPage = page;
    mSince = since;
  }

  @Override
  public void sync() throws Exception {
    Response<List<EventDTO>> response = getService().events(mPage, mSince);
    List<EventDTO> events = response.body();

    Event.createOrUpdate(getConfig().getDbHelper(), events);
    mSyncResult.setDownloadCount(events.size());
    // The last item's updatedOn is the page's latest update; an empty page stamps the current time.
    mSyncResult.setLastUpdatedRecordTime(events.isEmpty() ? DateUtils.getCurrentTime()
        : events.get(events.size() - 1).updatedOn);
  }
}
