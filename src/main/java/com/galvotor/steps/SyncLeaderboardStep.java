/*
 * Fetches the leaderboard entries through the API client built from the app config. It then writes
 * them through the config's DbHelper as one batch: a delete of the leaderboard table, followed by
 * one replace per entry carrying user_id, display_value, points and position.
 */
package com.galvotor.steps;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.LeaderboardDTO;
import com.galvotor.config.Config;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the conference's leaderboard (the attendees' points and places) with the server's.
 */
public class SyncLeaderboardStep extends Step {
    private Config config;

    public SyncLeaderboardStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        List<LeaderboardDTO> entries = Galvotor.getInstance(config.getAppConfig().getApiConfig())
                .getService().leaderboard().body();

        DbHelper h = config.getDbHelper();
        List<DbOperation> operations = new ArrayList<DbOperation>();
        // The delete goes first, so users missing from the new list lose their rows. With 3
        // entries the batch is 1 delete and 3 replaces; with none, the table is simply emptied.
        operations.add(DbOperation.newDelete("leaderboard"));
        for (LeaderboardDTO entry : entries) {
            ColumnValues values = h.newColumnValues();
            values.put("user_id", entry.userId);
            values.put("display_value", entry.displayValue);
            values.put("points", entry.points);
            values.put("position", entry.position);
            DbOperation replace = DbOperation.newReplace("leaderboard");
            replace.setColumnValues(values);
            operations.add(replace);
        }
        h.batchProcess(operations, "leaderboard");
    }
}
