/*
 * Searches upcoming conferences for the given terms, one page per job. It stores the page with the
 * native app conference id and records its size.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;

import java.util.List;

import retrofit2.Response;

public class SyncUpcomingConferencesByTermsJob extends SyncJob {
  private int page;
  private String terms;

  public SyncUpcomingConferencesByTermsJob(AppConfig config, String terms, int page) {
    super(config);
    this.page = page;
    this.terms = terms;
  }

  @Override
  public void sync() throws Exception {
    // Uses the same DateUtils date as the past-conference jobs; only the service method called
    // differs.
    String lastStartDate = DateUtils.getSevenDaysAgoFormatted();
    Response<List<ConferenceDTO>> response = getService().upcomingConferencesByTerms(terms,
        lastStartDate, page);
    List<ConferenceDTO> conferences = response.body();

    Conference.createOrUpdate(getConfig().getDbHelper(), conferences, getConfig().getSession()
        .getNativeAppConferenceId());
    mSyncResult.setDownloadCount(conferences.size());
  }
}
