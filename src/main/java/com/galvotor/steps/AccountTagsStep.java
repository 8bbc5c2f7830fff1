/*
 * Runs SyncAccountTagsJob for the app config, storing the tags a user can pick and the user's own.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncAccountTagsJob;

/**
 * Stores the interest tags a user can pick, and the user's own.
 */
public class AccountTagsStep extends Step {
    private Config config;

    public AccountTagsStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        // Any failure of the job is thrown from execute to whoever runs the step.
        new SyncAccountTagsJob(config.getAppConfig()).execute();
    }
}
