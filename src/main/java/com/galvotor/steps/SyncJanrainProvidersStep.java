/*
 * Runs SyncJanrainProvidersJob with an app configuration asked for by database name and the
 * config's conference id, rather than the no-argument getAppConfig() the other steps pass.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncJanrainProvidersJob;

/**
 * Stores the social networks a user can link and share to.
 */
public class SyncJanrainProvidersStep extends Step {
    private Config config;

    public SyncJanrainProvidersStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        // Stored in the galvotor database under the current conference, where the sharing form and
        // the linked-accounts list read them.
        new SyncJanrainProvidersJob(config.getAppConfig("galvotor", config.getConferenceId())).execute();
    }
}
