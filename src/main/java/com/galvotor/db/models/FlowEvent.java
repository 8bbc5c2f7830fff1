/*
 * Holds one transition of a flow as resolved from and to FlowState objects next to their stored
 * ids, and writes events in batches from DTOs through a reader; loadStates fills both objects from
 * the database.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.FlowEventDTO;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.gen.BaseFlowEvent;
import com.galvotor.db.readers.FlowEventReader;

import java.util.List;

public class FlowEvent extends BaseFlowEvent {
    // from state
    private FlowState fromState;

    // to state
    private FlowState toState;

    public FlowState getToState() {
        return toState;
    }

    public void setToState(FlowState toState) {
        this.toState = toState;
    }

    public FlowState getFromState() {
        return fromState;
    }

    public void setFromState(FlowState fromState) {
        this.fromState = fromState;
    }

    public static void createOrUpdate(DbHelper h, List<FlowEventDTO> dtoList) throws Exception {
        batchProcess(h, new FlowEventReader(h).parse(dtoList));
    }

    public void loadStates(DbHelper h) {
        fromState = FlowState.findById(h, fromStateId);

        // A to state id of 0 counts as no target. The lookup is skipped and toState keeps its
        // earlier value, which is null on a fresh event, while the from state is looked up every
        // time.
        if (toStateId != 0) {
            toState = FlowState.findById(h, toStateId);
        }
    }
}
