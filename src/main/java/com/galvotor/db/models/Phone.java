/*
 * Adds nothing to the generated BasePhone model it extends.
 */
package com.galvotor.db.models;

import com.galvotor.db.models.gen.BasePhone;

public class Phone extends BasePhone {
}
