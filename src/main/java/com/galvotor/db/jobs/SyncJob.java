/*
 * Base class for the download jobs. A subclass implements sync(), fetching through getService()
 * and writing through getConfig(), and fills mSyncResult with a count and an update time.
 * execute() wraps each run in a fresh result, stamps its type and times, and saves it as a row
 * even when the run fails. run() is the variant that catches the exception.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.ZSyncResult;

/**
 * A download from the API into the database. execute() runs sync() and records the run as a
 * sync_results row: start, finish, download count, last updated record time and any exception.
 */
public abstract class SyncJob {
  private AppConfig mConfig;

  /**
   * Replaced at the start of every execute(), so only values set during sync() reach the saved
   * row; anything set earlier is lost.
   */
  protected ZSyncResult mSyncResult = new ZSyncResult();

  public SyncJob(AppConfig config) {
    mConfig = config;
  }

  public abstract void sync() throws Exception;

  public AppConfig getConfig() {
    return mConfig;
  }

  public GalvotorService getService() {
    // Looks up the Galvotor instance for the config's API settings on every call instead of
    // keeping the service.
    return Galvotor.getInstance(mConfig.getApiConfig()).getService();
  }

  public int getDownloadCount() {
    return mSyncResult.getDownloadCount();
  }

  /**
   * The row is written whether sync() succeeds or throws; a failure is recorded, then rethrown. A
   * 401 from the API also clears the stored token, so the next request signs in again.
   */
  public void execute() throws Exception {
    mSyncResult = new ZSyncResult();
    // The type is the concrete subclass's full class name, so each job kind is recorded
    // separately.
    mSyncResult.setSyncType(getClass().getName());
    mSyncResult.setStart(DateUtils.getCurrentTime());
    try {
      sync();
    } catch (Exception e) {
      mSyncResult.setException(e.toString());
      // With no token handler, the error is only recorded and rethrown.
      if (e instanceof GalvotorError && ((GalvotorError) e).isUnauthorizedError()
          && mConfig.getTokenHandler() != null) {
        mConfig.getTokenHandler().clearToken();
      }
      throw e;
    } finally {
      mSyncResult.setFinish(DateUtils.getCurrentTime());
      mSyncResult.save(mConfig.getDbHelper());
    }
  }

  /**
   * For callers that catch nothing: a failure is recorded by execute() and printed here.
   */
  public void run() {
    try {
      execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
