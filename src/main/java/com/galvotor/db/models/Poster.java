/*
 * Adds nothing to the generated BasePoster model it extends.
 */
package com.galvotor.db.models;

import com.galvotor.db.models.gen.BasePoster;

public class Poster extends BasePoster {
}
