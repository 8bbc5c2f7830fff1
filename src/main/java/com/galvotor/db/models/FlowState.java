/*
 * Flow state model whose only addition to the generated base is a batch create-or-update that
 * parses a list of DTOs through a reader into database operations.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.FlowStateDTO;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseFlowState;
import com.galvotor.db.readers.FlowStateReader;

import java.util.List;

public class FlowState extends BaseFlowState {
    public static void createOrUpdate(DbHelper h, List<FlowStateDTO> dtoList) throws Exception {
        batchProcess(h, new FlowStateReader(h).parse(dtoList));
    }
}
