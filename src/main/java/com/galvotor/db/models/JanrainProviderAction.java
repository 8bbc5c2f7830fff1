/*
 * Adds nothing to the generated BaseJanrainProviderAction model it extends.
 */
package com.galvotor.db.models;

import com.galvotor.db.models.gen.BaseJanrainProviderAction;

public class JanrainProviderAction extends BaseJanrainProviderAction {
}
