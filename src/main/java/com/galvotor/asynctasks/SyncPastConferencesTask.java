/*
 * Syncs past conferences either one page at a time or by search terms, depending on which
 * constructor built the task.
 */
package com.galvotor.asynctasks;

import android.text.TextUtils;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncPastConferencesByTermsJob;
import com.galvotor.db.jobs.SyncPastConferencesJob;

public class SyncPastConferencesTask extends DataSyncTask {
    private int page;
    private String terms;

    public SyncPastConferencesTask(Config config, int page) {
        super(config);

        this.page = page;
    }

    public SyncPastConferencesTask(Config config, String terms) {
        super(config);

        this.terms = terms;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        // The page constructor leaves terms null, which counts as empty, so it takes the paging
        // branch. The terms constructor leaves page at 0, and its search always passes 1.
        if(TextUtils.isEmpty(terms)) {
            new SyncPastConferencesJob(getConfig().getParentConferenceAppConfig(), page).run();
        } else {
            new SyncPastConferencesByTermsJob(getConfig().getParentConferenceAppConfig(), terms, 1).run();
        }

        return null;
    }
}
