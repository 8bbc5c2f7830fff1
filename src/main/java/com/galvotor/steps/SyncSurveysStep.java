/*
 * Fetches the surveys through the API client from the app config, stores them with
 * Survey.createOrUpdate, then runs SyncConferenceSurveyTargetsJob.
 */
package com.galvotor.steps;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncConferenceSurveyTargetsJob;
import com.galvotor.db.models.Survey;

import java.util.List;

/**
 * Stores the conference's surveys and which of them it asks for, the pair that survey reminders
 * (pending survey targets) are read from.
 */
public class SyncSurveysStep extends Step {
    private Config config;

    public SyncSurveysStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        List<SurveyDTO> surveys = Galvotor.getInstance(config.getAppConfig().getApiConfig())
                .getService().surveys().body();
        Survey.createOrUpdate(config.getDbHelper(), surveys);
        // This runs only once the surveys are stored; if fetching or storing them throws, the
        // targets are not synced in this run either.
        new SyncConferenceSurveyTargetsJob(config.getAppConfig()).execute();
    }
}
