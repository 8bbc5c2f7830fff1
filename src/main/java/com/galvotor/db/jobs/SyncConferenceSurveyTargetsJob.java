/*
 * Fetches the session's current conference, sending its id as a string, and stores the survey
 * targets from the response under that conference id with the conference type constant.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.SurveyTarget;

import retrofit2.Response;

public class SyncConferenceSurveyTargetsJob extends SyncJob {
  public SyncConferenceSurveyTargetsJob(AppConfig config) {
    super(config);
  }

  @Override
  public void sync() throws Exception {
    Response<ConferenceDTO> response = getService().conference(String.valueOf(getConfig().getSession()
        .getConferenceId()));
    ConferenceDTO conference = response.body();

    SurveyTarget.createOrUpdate(getConfig().getDbHelper(), conference.id, DbConstants.TYPE_CONFERENCE, conference.surveyTargets);
  }
}
