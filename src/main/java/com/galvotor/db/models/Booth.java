/*
 * Adds nothing to the generated BaseBooth model it extends.
 */
package com.galvotor.db.models;

import com.galvotor.db.models.gen.BaseBooth;

public class Booth extends BaseBooth {
}
