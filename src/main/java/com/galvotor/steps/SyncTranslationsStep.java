/*
 * Runs SyncTranslationsJob once with the config's app configuration; whatever the job throws
 * leaves execute.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncTranslationsJob;

/**
 * Stores the conference's translations of the app's texts.
 */
public class SyncTranslationsStep extends Step {
    private Config config;

    public SyncTranslationsStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        new SyncTranslationsJob(config.getAppConfig()).execute();
    }
}
