/*
 * Downloads the tiles archive through the service and extracts it with SyncMapTilesHelper into the
 * tiles folder. The count recorded is the number of files extracted.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads the conference's zipped map tiles and unzips them where SyncMapsJob points the tile
 * layers. Without force, tiles already on disk are kept and nothing is downloaded.
 */
public class SyncMapTilesJob extends SyncJob {
  private boolean mForce;

  public SyncMapTilesJob(AppConfig config, boolean force) {
    super(config);
    mForce = force;
  }

  @Override
  public void sync() throws Exception {
    SyncMapTilesHelper helper = new SyncMapTilesHelper(getConfig());
    // On the early return the count stays 0 and no update time is set. A forced run unzips over
    // the existing folder, so files missing from the new archive remain.
    if (!mForce && helper.compressedTilesExist()) {
      return;
    }

    Response<ResponseBody> response = getService().mapTiles();
    mSyncResult.setDownloadCount(helper.unzipTiles(response.body().byteStream()));
    mSyncResult.setLastUpdatedRecordTime(DateUtils.getCurrentTime());
  }
}
