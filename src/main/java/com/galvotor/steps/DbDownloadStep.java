/*
 * Downloads the conference database and turns a false result into an exception, so a failed
 * download stops the run.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.dbext.ConferenceDbDownloader;

/**
 * Replaces the conference database with the server's copy of it.
 */
public class DbDownloadStep extends Step {
    private Config config;

    public DbDownloadStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        if (!new ConferenceDbDownloader(config).execute()) {
            // Thrown so whatever runs the steps sees a download failure the same way as any other
            // exception.
            throw new Exception("Conference database download failed");
        }
    }
}
