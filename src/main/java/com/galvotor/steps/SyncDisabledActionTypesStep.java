/*
 * Runs SyncDisabledActionTypesJob once with the config's app configuration; anything the job
 * throws propagates out of execute unchanged.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncDisabledActionTypesJob;

/**
 * Stores which action types the conference has turned off.
 */
public class SyncDisabledActionTypesStep extends Step {
    private Config config;

    public SyncDisabledActionTypesStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        new SyncDisabledActionTypesJob(config.getAppConfig()).execute();
    }
}
