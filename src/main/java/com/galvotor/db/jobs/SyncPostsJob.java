/*
 * Downloads one page of posts for the given since value and stores them with Post.createOrUpdate.
 * The page size and latest update time form the result row that execute() writes.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.PostDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Post;

import java.util.List;

import retrofit2.Response;

/**
 * Syncs one page of posts updated since the given time; callers advance the page until one comes
 * back empty.
 */
public class SyncPostsJob extends SyncJob {
  /**
   * Set once per job and forwarded as they are to the posts endpoint.
   */
  private int mPage;
  private String mSince;

  public SyncPostsJob(AppConfig config, int page, String since) {
    super(config);
    mPage = page;
    mSince = since;
  }

  @Override
  public void sync() throws Exception {
    Response<List<PostDTO>> response = getService().posts(mPage, mSince);
    List<PostDTO> posts = response.body();

    Post.createOrUpdate(getConfig().getDbHelper(), posts);
    mSyncResult.setDownloadCount(posts.size());
    // The last item's updatedOn is the page's latest update; an empty page stamps the current time.
    mSyncResult.setLastUpdatedRecordTime(posts.isEmpty() ? DateUtils.getCurrentTime()
        : posts.get(posts.size() - 1).updatedOn);
  }
}
