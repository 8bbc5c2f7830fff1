/*
 * Opens the pending survey list when any stored pending target is required. It never blocks the
 * screen, because it always returns false.
 */
package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;
import com.galvotor.db.models.PendingSurveyTarget;

import java.util.HashMap;

/**
 * While a required survey is still unanswered, its list opens over the screen. The screen itself
 * is still shown beneath it.
 */
public class PendingSurveyTargetFilter extends Filter {
    @Override
    public boolean apply(BaseActivity activity) {
        Config config = activity.getConfig();
        // Needs a signed-in user and a chosen conference. The empty parameter map fetches every
        // pending target, and the loop stops at the first required one so the list opens only
        // once.
        if (config.isAuthorized() && config.getConferenceId() != null) {
            for (PendingSurveyTarget target : PendingSurveyTarget.findAllByParams(config.getDbHelper(),
                    new HashMap<String, Object>())) {
                if (target.required()) {
                    activity.getRouter().showPendingSurveyTargets();
                    break;
                }
            }
        }
        return false;
    }
}
