/*
 * Runs SyncThemeJob once with the config's app configuration, letting any failure propagate.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncThemeJob;

/**
 * Stores the conference's theme.
 */
public class SyncThemeStep extends Step {
    private Config config;

    public SyncThemeStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        new SyncThemeJob(config.getAppConfig()).execute();
    }
}
