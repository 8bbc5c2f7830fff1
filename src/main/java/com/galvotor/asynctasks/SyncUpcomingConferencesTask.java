/*
 * Syncs upcoming conferences either one page at a time or by search terms, depending on which
 * constructor built the task.
 */
package com.galvotor.asynctasks;

import android.text.TextUtils;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncUpcomingConferencesByTermsJob;
import com.galvotor.db.jobs.SyncUpcomingConferencesJob;

public class SyncUpcomingConferencesTask extends DataSyncTask {
    private int page;
    private String terms;

    public SyncUpcomingConferencesTask(Config config, int page) {
        super(config);

        this.page = page;
    }

    public SyncUpcomingConferencesTask(Config config, String terms) {
        super(config);

        this.terms = terms;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        // The page constructor leaves terms null, which counts as empty, so it takes the paging
        // branch. The terms constructor leaves page at 0, and its search always passes 1.
        if(TextUtils.isEmpty(terms)) {
            new SyncUpcomingConferencesJob(getConfig().getParentConferenceAppConfig(), page).run();
        } else {
            new SyncUpcomingConferencesByTermsJob(getConfig().getParentConferenceAppConfig(), terms, 1).run();
        }

        return null;
    }
}
