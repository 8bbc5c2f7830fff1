/*
 * Blocks the calling thread for DELAY_MILLIS, one second, and does nothing else; an interrupt ends
 * the wait early with an InterruptedException, which execute passes on.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;

/**
 * Shows the splash screen for a moment.
 */
public class SplashDelayStep extends Step {
    private static final long DELAY_MILLIS = 1000;

    private Config config;

    public SplashDelayStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        // Keeps the splash on screen for a moment when start-up has nothing to sync.
        Thread.sleep(DELAY_MILLIS);
    }
}
