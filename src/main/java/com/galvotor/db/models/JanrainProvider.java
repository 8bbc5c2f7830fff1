package com.galvotor.db.models;

import com.galvotor.api.dto.JanrainProviderDTO;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseJanrainProvider;
import com.galvotor.db.readers.JanrainProviderReader;

import java.util.List;

public class JanrainProvider extends BaseJanrainProvider {
    public static void recreate(DbHelper h, long conferenceId, List<JanrainProviderDTO> dtoList) throws Exception {
        // The conference id goes to the reader. The batch is applied through the helper with
        // janrain_providers as the changed table.
        h.batchProcess(new JanrainProviderReader(h, conferenceId).parse(dtoList), "janrain_providers");
    }
}
