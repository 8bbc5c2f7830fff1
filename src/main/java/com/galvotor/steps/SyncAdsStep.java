/*
 * Runs a single SyncCreativesJob built from the config's app configuration; the job does the
 * fetching and storing, and anything it throws leaves this step failed.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncCreativesJob;

/**
 * Stores the conference's ads (creatives and their placements).
 */
public class SyncAdsStep extends Step {
    private Config config;

    public SyncAdsStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        // From the start of the creatives, as SyncCoreDataTask does.
        new SyncCreativesJob(config.getAppConfig(), 1, "2002-01-01T00:00:00.000000Z").execute();
    }
}
