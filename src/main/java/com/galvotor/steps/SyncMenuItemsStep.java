/*
 * Runs SyncMenuItemsJob once with the config's app configuration; failures propagate out of
 * execute.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncMenuItemsJob;

/**
 * Stores the conference's menus.
 */
public class SyncMenuItemsStep extends Step {
    private Config config;

    public SyncMenuItemsStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        new SyncMenuItemsJob(config.getAppConfig()).execute();
    }
}
