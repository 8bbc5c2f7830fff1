/*
 * Options for the pending actions list. Besides the shared terms, tags and sort order, it turns
 * the four from/target values into query parameters. Only values present in the bundle are added.
 */
package com.galvotor.options;

import android.net.Uri;

import com.galvotor.config.Config;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Options for the pending actions list: the actions from one user or exhibitor, or on one target.
 */
public class ActionOptions extends Options {
    /**
     * Same form as getKey's keys, so ACTION_FROM_ID_PARAM equals getKey("from_id") for an
     * ActionOptions.
     */
    private static final String PREFIX = ActionOptions.class.getCanonicalName() + "_";

    public static final String ACTION_FROM_ID_PARAM = PREFIX + "from_id";
    public static final String ACTION_FROM_TYPE_ID_PARAM = PREFIX + "from_type_id";
    public static final String ACTION_TARGET_ID_PARAM = PREFIX + "target_id";
    public static final String ACTION_TARGET_TYPE_ID_PARAM = PREFIX + "target_type_id";

    public ActionOptions(Config config) {
        setConfig(config);
    }

    @Override
    public Uri buildUri(Uri baseUri) {
        // Super adds terms, tags and order; this class has no sort options, so no order is added.
        Uri uri = super.buildUri(baseUri);
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the values given (by the router) filter the list.
        for (String key : new String[]{"from_id", "from_type_id", "target_id", "target_type_id"}) {
            // E.g. the bundle holds "com.galvotor.options.ActionOptions_from_id" = 7, so "from_id"
            // = 7 is appended. A missing key adds nothing.
            if (getValues().containsKey(getKey(key))) {
                params.put(key, getValues().get(getKey(key)));
            }
        }
        return UriUtils.appendParameters(uri, params);
    }
}
