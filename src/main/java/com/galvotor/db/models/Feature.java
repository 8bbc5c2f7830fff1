/*
 * Reads the distinct feature names through the generated finder, sorted without regard to case,
 * and reduces the rows to a plain list of strings.
 */
package com.galvotor.db.models;

import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feature extends BaseFeature {

    /**
     * The distinct names of all features, in alphabetical order. Never null.
     */
    public static List<String> getFeatureNames(DbHelper dbHelper) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("distinct", true);
        // UPPER makes the sort ignore case, so "apple" comes before "Banana".
        params.put("order", "UPPER(features.name) ASC");

        List<String> names = new ArrayList<String>();
        List<Feature> features = findAllByParams(dbHelper, new String[] { COL_NAME }, params);
        if (features != null) {
            for (Feature feature : features) {
                // Rows with a null name are skipped rather than added as null.
                if (feature.getName() != null) {
                    names.add(feature.getName());
                }
            }
        }
        return names;
    }
}
