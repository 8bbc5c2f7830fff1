/*
 * Adds nothing to the generated BasePendingSurveyTarget model it extends.
 */
package com.galvotor.db.models;

import com.galvotor.db.models.gen.BasePendingSurveyTarget;

public class PendingSurveyTarget extends BasePendingSurveyTarget {
}
