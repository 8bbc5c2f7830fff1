/*
 * Writes and deletes stored Janrain auth rows as batches, and after each write signals a change
 * keyed on janrain_providers rather than janrain_auths. create takes one DTO and recreate a list,
 * both parsed by the reader. deleteByProviderId builds a single delete filtered on provider id.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.JanrainAuthDTO;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.gen.BaseJanrainAuth;
import com.galvotor.db.readers.JanrainAuthReader;

import java.util.List;

public class JanrainAuth extends BaseJanrainAuth {
    public static void create(DbHelper h, JanrainAuthDTO dto) throws Exception {
        batchProcess(h, new JanrainAuthReader(h).parse(dto));
        h.notifyChange("janrain_providers");
    }

    public static void recreate(DbHelper h, List<JanrainAuthDTO> dtoList) throws Exception {
        batchProcess(h, new JanrainAuthReader(h).parse(dtoList));
        h.notifyChange("janrain_providers");
    }

    public static void deleteByProviderId(DbHelper h, long providerId) throws Exception {
        DbOperation op = DbOperation.newDelete("janrain_auths");
        op.setSelection("janrain_auths.provider_id = ?", Long.valueOf(providerId));
        processOperation(h, op);
        h.notifyChange("janrain_providers");
    }
}
