/*
 * Collects exhibitor conferences page by page, starting at 1, until a page comes back empty. It
 * then stores them all in a single write and records the total count.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SyncExhibitorConferencesJob extends SyncJob {
  public SyncExhibitorConferencesJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<List<ConferenceDTO>> response;
    List<ConferenceDTO> conferences;
    List<ConferenceDTO> allConferences = new ArrayList<>();
    int downloadCount = 0;
    int page = 1;

    while (true) {
      response = getService().exhibitorConferences(page);
      conferences = response.body();
      downloadCount += conferences.size();
      allConferences.addAll(conferences);

      if (conferences.isEmpty())
        break;
      else
        page++;
    }

    // Nothing is written until every page has loaded, so an exception on any page stops the job
    // before this write.
    Conference.createOrUpdate(getConfig().getDbHelper(), allConferences, getConfig().getSession()
        .getNativeAppConferenceId());
    mSyncResult.setDownloadCount(downloadCount);
  }
}
