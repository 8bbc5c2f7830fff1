/*
 * Replaces the stored flow events with a given list: one delete on flow_events, then one replace
 * per event carrying its flow, source state, event name and target state.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.FlowEventDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

public class FlowEventReader extends BaseReader {

    public FlowEventReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<FlowEventDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // Added first so it comes before every replace in the returned list. With an empty input
        // list it is the only operation.
        DbOperation deleteOperation = newDeleteOperation("flow_events");
        dbOperations.add(deleteOperation);

        for (FlowEventDTO dto : dtos) {
            DbOperation dbOperation = newReplaceOperation("flow_events");
            dbOperation.setColumnValues(getColumnValues(dto));
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(FlowEventDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(dto.id));
        values.put("flow_id", Long.valueOf(dto.flowId));
        values.put("from_state_id", Long.valueOf(dto.fromStateId));
        values.put("event", dto.event);
        // A toStateId of 0 is stored as SQL NULL rather than 0. For example, 0 gives to_state_id
        // NULL and 7 gives 7.
        if (dto.toStateId == 0L) {
            values.putNull("to_state_id");
        } else {
            values.put("to_state_id", Long.valueOf(dto.toStateId));
        }

        return values;
    }

}
