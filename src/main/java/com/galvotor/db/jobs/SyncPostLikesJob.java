/*
 * Fetches the like counts and writes each one with its own Post.setLikeCount call, not a batch, so
 * posts updated before a failure keep their new counts.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.PostLikeDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Post;

import java.util.List;

import retrofit2.Response;

/**
 * Refreshes the like count of each post the server reports.
 */
public class SyncPostLikesJob extends SyncJob {
  public SyncPostLikesJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<PostLikeDTO>> response = getService().postLikes();
    List<PostLikeDTO> likes = response.body();

    for (PostLikeDTO like : likes) {
      Post.setLikeCount(getConfig().getDbHelper(), like.postId, like.likeCount);
    }
    // The count is the number of entries received, whether or not each matched a stored post.
    mSyncResult.setDownloadCount(likes.size());
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
