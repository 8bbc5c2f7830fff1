package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;
import com.galvotor.db.models.PendingSurveyTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * While a required survey is still unanswered, its list opens over the screen. The screen itself
 * is still shown beneath it.
 */
public class PendingSurveyTargetFilter extends Filter {
    @Override
    public boolean apply(BaseActivity activity) {
        Config config = activity.getConfig();
        if (config.isAuthorized() && config.getConferenceId() != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("required", 1);
            if (PendingSurveyTarget.findByParams(config.getDbHelper(), params) != null) {
                activity.getRouter().showPendingSurveyTargets();
            }
        }
        return false;
    }
}
