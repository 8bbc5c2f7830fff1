/*
 * Converts exhibitor DTOs into database operations. For each exhibitor it emits a replace into
 * exhibitors, followed by the operations of the related readers for EMS state, tags, booths,
 * contacts, items, web links, addresses and phones, in that fixed order. parseMyExhibitors runs
 * the same conversion after a leading delete on ems_states. Each related reader is a new instance
 * built on the same DbHelper.
 */
package com.galvotor.db.readers;

import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbConstants;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorReader extends BaseReader {

    public ExhibitorReader(DbHelper dbHelper) {
        super(dbHelper);
    }

    // clears all EMS states before the exhibitors are parsed again
    public List<DbOperation> parseMyExhibitors(List<ExhibitorDTO> exhibitorDTOs) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // The delete sits ahead of every exhibitor's operations, so the EMS states written by
        // parse come after it in the list.
        dbOperations.add(newDeleteOperation("ems_states"));

        dbOperations.addAll(parse(exhibitorDTOs));

        return dbOperations;
    }

    public List<DbOperation> parse(List<ExhibitorDTO> exhibitorDTOs) {
        List<DbOperation> dbOperations = new ArrayList<DbOperation>();

        // An empty list yields no operations here.
        for (ExhibitorDTO dto : exhibitorDTOs) {
            DbOperation dbOperation = newReplaceOperation("exhibitors");
            dbOperation.setColumnValues(getColumnValues(dto));
            dbOperations.add(dbOperation);

            // A null emsActivated means no EMS state operations for this exhibitor; any non-null
            // value, true or false, goes through EmsStateReader.
            if (dto.emsActivated != null) {
                dbOperations.addAll(new EmsStateReader(getDbHelper()).parse(dto));
            }

            // The tag, web link, address and phone readers all get TYPE_EXHIBITOR with the exhibitor
            // id; keep these in step if one changes.
            dbOperations.addAll(new ItemTagReader(getDbHelper()).parse(dto.id, DbConstants.TYPE_EXHIBITOR, dto.tags));
            dbOperations.addAll(new BoothReader(getDbHelper()).parse(dto));
            dbOperations.addAll(new ExhibitorContactReader(getDbHelper()).parse(dto));
            dbOperations.addAll(new ExhibitorItemReader(getDbHelper()).parse(dto));
            dbOperations.addAll(new WebLinkReader(getDbHelper()).parse(dto.id, DbConstants.TYPE_EXHIBITOR, dto.webLinks));
            dbOperations.addAll(new AddressReader(getDbHelper()).parse(dto.id, DbConstants.TYPE_EXHIBITOR, dto.addresses));
            dbOperations.addAll(new PhoneReader(getDbHelper()).parse(dto.id, DbConstants.TYPE_EXHIBITOR, dto.phones));

        }

        return dbOperations;
    }

    public ColumnValues getColumnValues(ExhibitorDTO exhibitorDTO) {
        ColumnValues values = newColumnValues();
        values.put("_id", Long.valueOf(exhibitorDTO.id));
        // The booth column holds a display value that BoothReader computes from the same DTO,
        // alongside the booth operations added in parse.
        values.put("booth", BoothReader.getBoothDisplayValue(exhibitorDTO));
        values.put("sponsorship_id", Long.valueOf(exhibitorDTO.sponsorshipId));
        values.put("sponsor", Boolean.valueOf(exhibitorDTO.sponsor));
        values.put("exhibitor", Boolean.valueOf(exhibitorDTO.exhibitor));
        return values;
    }

}
