/*
 * Turns collateral DTOs into replace operations on the collateral table and delete plus replace
 * operations on collateral_links. For each DTO, the operations go in this order: the row, the link
 * delete, then the links.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.CollateralDTO;
import com.galvotor.api.dto.ItemRefDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes one collateral row per DTO and replaces its owner links (collateral_links).
 */
public class CollateralReader extends BaseReader {

    public CollateralReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    public List<DbOperation> parse(List<CollateralDTO> collateralDTOs) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // A null list throws NullPointerException here, and no operations are returned.
        for (CollateralDTO dto : collateralDTOs) {
            boolean hasOwners = dto.owners != null && !dto.owners.isEmpty();

            ColumnValues values = newColumnValues();
            values.put("_id", Long.valueOf(dto.id));
            values.put("name", dto.name);
            values.put("type", dto.type);
            values.put("uri", dto.uri);
            values.put("mime_type", dto.mimeType);
            // Only the first owner's type is kept on the row. For owners (7, type 3) and (9, type
            // 4), owner_type_id is 3 and two links are written. With no owners it is 0.
            values.put("owner_type_id", Integer.valueOf(hasOwners ? dto.owners.get(0).typeId : 0));
            values.put("updated_on", dto.updatedOn);

            DbOperation dbOperation = newReplaceOperation("collateral");
            dbOperation.setColumnValues(values);
            dbOperations.add(dbOperation);

            // The old links are cleared for every DTO, even one without owners, so a collateral
            // that loses its owners ends with no links.
            DbOperation deleteLinks = newDeleteOperation("collateral_links");
            deleteLinks.setSelection("collateral_id = ?", Long.valueOf(dto.id));
            dbOperations.add(deleteLinks);

            if (hasOwners) {
                for (ItemRefDTO owner : dto.owners) {
                    ColumnValues linkValues = newColumnValues();
                    linkValues.put("collateral_id", Long.valueOf(dto.id));
                    linkValues.put("z_id", Long.valueOf(owner.id));
                    linkValues.put("z_type_id", Integer.valueOf(owner.typeId));

                    DbOperation linkOperation = newReplaceOperation("collateral_links");
                    linkOperation.setColumnValues(linkValues);
                    dbOperations.add(linkOperation);
                }
            }
        }

        return dbOperations;
    }
}
