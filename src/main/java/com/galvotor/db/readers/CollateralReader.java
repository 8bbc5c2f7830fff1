package com.galvotor.db.readers;

import com.galvotor.api.dto.CollateralDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes one collateral row per DTO. The collateral_owners view follows from owner_id and
 * owner_type_id.
 */
public class CollateralReader extends BaseReader {

    public CollateralReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<CollateralDTO> collateralDTOs) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        for (CollateralDTO dto : collateralDTOs) {
            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(dto.id));
            values.put("name", dto.name);
            values.put("type", dto.type);
            values.put("uri", dto.uri);
            values.put("mime_type", dto.mimeType);
            values.put("owner_id", Long.valueOf(dto.ownerId));
            values.put("owner_type_id", Integer.valueOf(dto.ownerTypeId));

            DbOperation dbOperation = newReplaceOperation("collateral");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);
        }

        return dbOperations;
    }
}
