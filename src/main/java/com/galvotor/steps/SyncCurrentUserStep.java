/*
 * Runs SyncMainUserJob with the config's app configuration for a signed-in user; for an anonymous
 * one, execute returns without doing anything, which still counts as a finished step.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncMainUserJob;

/**
 * Stores the signed-in user as the server has it.
 */
public class SyncCurrentUserStep extends Step {
    private Config config;

    public SyncCurrentUserStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        // An anonymous user has no account on the server to fetch.
        if (!config.isAnonymousUser()) {
            new SyncMainUserJob(config.getAppConfig()).execute();
        }
    }
}
