/*
 * Adds nothing to the generated BaseAddress model it extends.
 */
package com.galvotor.db.models;

import com.galvotor.db.models.gen.BaseAddress;

public class Address extends BaseAddress {
}
