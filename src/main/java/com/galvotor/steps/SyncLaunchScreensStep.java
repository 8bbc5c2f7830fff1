/*
 * Runs SyncCreativesJob with the config's app configuration and a fixed early start time, so every
 * creative is requested.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncCreativesJob;

/**
 * Fetches the conference's creatives, among them its launch screens, which SyncCreativesJob
 * saves under files/creatives and names in ConferencePrefs for the splash screen. It runs before
 * the conference database is reset: the launch screens live outside it.
 */
public class SyncLaunchScreensStep extends Step {
    private Config config;

    public SyncLaunchScreensStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        // This is the same call with the same arguments as SyncAdsStep's; the two steps differ
        // only in where start-up places them.
        new SyncCreativesJob(config.getAppConfig(), 1, "2002-01-01T00:00:00.000000Z").execute();
    }
}
