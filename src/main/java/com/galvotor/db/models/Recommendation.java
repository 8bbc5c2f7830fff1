/*
 * Adds nothing to the generated BaseRecommendation model it extends.
 */
package com.galvotor.db.models;

import com.galvotor.db.models.gen.BaseRecommendation;

public class Recommendation extends BaseRecommendation {
}
