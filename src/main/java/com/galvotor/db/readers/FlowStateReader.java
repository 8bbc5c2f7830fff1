/*
 * Produces the operations that rewrite flow_states from a list of state DTOs: a delete first, then
 * one replace per state holding its id, name, klass and path.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.FlowStateDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

public class FlowStateReader extends BaseReader {

    public FlowStateReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<FlowStateDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // Placing the delete first means the replaces for every state follow it. An empty list
        // produces the delete alone.
        DbOperation deleteOperation = newDeleteOperation("flow_states");
        dbOperations.add(deleteOperation);

        for (FlowStateDTO dto : dtos) {
            DbOperation dbOperation = newReplaceOperation("flow_states");
            dbOperation.setColumnValues(getColumnValues(dto));
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(FlowStateDTO dto) {
        ColumnValues values = newColumnValues();
        // All four values are copied without conversion except the id, which is boxed as a Long.
        values.put("_id", Long.valueOf(dto.id));
        values.put("name", dto.name);
        values.put("klass", dto.klass);
        values.put("path", dto.path);

        return values;
    }

}
