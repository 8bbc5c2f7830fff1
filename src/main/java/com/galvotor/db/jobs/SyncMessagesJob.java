/*
 * Downloads one page of messages for the given since value and stores them with
 * Message.createOrUpdate. The page size and latest update time go into the result row that
 * execute() saves.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.MessageDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Message;

import java.util.List;

import retrofit2.Response;

/**
 * Syncs one page of messages updated since the given time; callers advance the page until one
 * comes back empty.
 */
public class SyncMessagesJob extends SyncJob {
  /**
   * Fixed at construction and sent unchanged to the messages endpoint; each page needs its own
   * job.
   */
  private int mPage;
  private String mSince;

  public SyncMessagesJob(AppConfig config, int page, String since) {
    super(config);
    mPage = page;
    mSince = since;
  }

  @Override
  public void sync() throws Exception {
    Response<List<MessageDTO>> response = getService().messages(mPage, mSince);
    List<MessageDTO> messages = response.body();

    Message.createOrUpdate(getConfig().getDbHelper(), messages);
    mSyncResult.setDownloadCount(messages.size());
    // The last item's updatedOn is the page's latest update; an empty page stamps the current time.
    mSyncResult.setLastUpdatedRecordTime(messages.isEmpty() ? DateUtils.getCurrentTime()
        : messages.get(messages.size() - 1).updatedOn);
  }
}
