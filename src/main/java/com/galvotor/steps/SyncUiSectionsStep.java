/*
 * Runs SyncUiSectionsJob once with the config's app configuration and lets its exceptions
 * propagate.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncUiSectionsJob;

/**
 * Stores the conference's discover sections.
 */
public class SyncUiSectionsStep extends Step {
    private Config config;

    public SyncUiSectionsStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        new SyncUiSectionsJob(config.getAppConfig()).execute();
    }
}
