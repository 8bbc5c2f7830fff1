/*
 * Fetches a single page of upcoming conferences without search terms, stores them with the native
 * app conference id and records the page size as the download count.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;

import java.util.List;

import retrofit2.Response;

public class SyncUpcomingConferencesJob extends SyncJob {
  private int page;

  public SyncUpcomingConferencesJob(AppConfig config, int page) {
    super(config);
    this.page = page;
  }

  @Override
  public void sync() throws Exception {
    String lastStartDate = DateUtils.getSevenDaysAgoFormatted();
    Response<List<ConferenceDTO>> response = getService().upcomingConferences(lastStartDate, page);
    List<ConferenceDTO> conferences = response.body();

    Conference.createOrUpdate(getConfig().getDbHelper(), conferences, getConfig().getSession()
        .getNativeAppConferenceId());
    // No further pages are requested here; another page needs another job.
    mSyncResult.setDownloadCount(conferences.size());
  }
}
