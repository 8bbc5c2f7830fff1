/*
 * Adds nothing to the generated BaseItemRole model it extends.
 */
package com.galvotor.db.models;

import com.galvotor.db.models.gen.BaseItemRole;

public class ItemRole extends BaseItemRole {
}
