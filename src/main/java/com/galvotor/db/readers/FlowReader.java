/*
 * Rebuilds the content of the flows table from a list of flow DTOs. One delete on flows comes
 * first, then one replace per flow with its id, name and default state id.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.FlowDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

public class FlowReader extends BaseReader {

    public FlowReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<FlowDTO> dtos) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        DbOperation deleteOperation = newDeleteOperation("flows");
        dbOperations.add(deleteOperation);

        // Flows are emitted in input order, so three flows yield four operations: the delete plus
        // three replaces.
        for (FlowDTO dto : dtos) {
            DbOperation dbOperation = newReplaceOperation("flows");
            dbOperation.setColumnValues(getColumnValues(dto));
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(FlowDTO dto) {
        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(dto.id));
        values.put("name", dto.name);
        // defaultStateId is stored as given, including 0, unlike FlowEventReader, which turns a 0
        // target state into NULL.
        values.put("default_state_id", Long.valueOf(dto.defaultStateId));

        return values;
    }

}
