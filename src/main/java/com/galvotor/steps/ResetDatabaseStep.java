/*
 * Clears the conference database named in the config by calling resetDatabase on the
 * ConferenceSQLiteOpenHelper instance that getInstance returns for that context and name.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.dbext.ConferenceSQLiteOpenHelper;

/**
 * Empties the conference database before the first sync fills it.
 */
public class ResetDatabaseStep extends Step {
    private Config config;

    public ResetDatabaseStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        ConferenceSQLiteOpenHelper.getInstance(config.getContext(), config.getDbName()).resetDatabase();
    }
}
