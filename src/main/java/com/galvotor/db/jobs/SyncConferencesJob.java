/*
 * Downloads conferences into the database, either one requested page or, when page is null, every
 * page from 1 up to the first empty one, and records how many were downloaded.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SyncConferencesJob extends SyncJob {
  private Integer page;

  public SyncConferencesJob(AppConfig config, Integer page) {
    super(config);
    this.page = page;
  }

  @Override
  public void sync() throws Exception {
    // Null means fetch all pages: for example, pages of 20, 20 and 0 make three requests, store 40
    // conferences in one write and record 40.
    if (page == null) {
      Response<List<ConferenceDTO>> response;
      List<ConferenceDTO> conferences;
      List<ConferenceDTO> allConferences = new ArrayList<>();
      int downloadCount = 0;
      // This local shadows the field, which is null on this branch.
      int page = 1;
      while (true) {
        response = getService().conferences(page);
        conferences = response.body();
        downloadCount += conferences.size();
        allConferences.addAll(conferences);
        if (conferences.isEmpty())
          break;
        else
          page++;
      }
      Conference.createOrUpdate(getConfig().getDbHelper(), allConferences, getConfig().getSession()
          .getNativeAppConferenceId());
      mSyncResult.setDownloadCount(downloadCount);
    }
    else {
      Response<List<ConferenceDTO>> response = getService().conferences(page);
      List<ConferenceDTO> conferences = response.body();

      Conference.createOrUpdate(getConfig().getDbHelper(), conferences, getConfig().getSession()
          .getNativeAppConferenceId());
      mSyncResult.setDownloadCount(conferences.size());
    }
  }
}
