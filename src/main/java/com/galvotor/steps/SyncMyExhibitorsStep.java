/*
 * For non-anonymous users, runs SyncMyExhibitorsJob and then looks up an exhibitor matching the
 * my_exhibitors and ems_activated filters. If one is found, its id becomes the config's exhibitor
 * id; otherwise the earlier value stays. Anonymous users skip both steps.
 */
package com.galvotor.steps;

import com.galvotor.config.Config;
import com.galvotor.db.jobs.SyncMyExhibitorsJob;
import com.galvotor.db.models.Exhibitor;

import java.util.HashMap;
import java.util.Map;

public class SyncMyExhibitorsStep extends Step {
    private Config config;

    public SyncMyExhibitorsStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        if (!config.isAnonymousUser()) {
            new SyncMyExhibitorsJob(config.getAppConfig()).execute();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("full_query", true);
            params.put("my_exhibitors", true);
            params.put("ems_activated", true);

            Exhibitor exhibitor = Exhibitor.findByParams(config.getDbHelper(), params);

            if (exhibitor != null) {
                config.setExhibitorId(exhibitor.getId());
            }
        }
    }
}
