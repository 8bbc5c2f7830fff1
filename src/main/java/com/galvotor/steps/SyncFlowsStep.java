/*
 * Runs a SyncFlowsJob built from the config's app config; any exception from the job propagates
 * out of execute.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncFlowsJob;

public class SyncFlowsStep extends Step {
    private Config config;

    public SyncFlowsStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        new SyncFlowsJob(config.getAppConfig()).execute();
    }
}
