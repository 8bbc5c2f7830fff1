/*
 * Exercises JdbcDbHelper on a fresh in-memory SQLite database built from
 * GalvotorDatabase.CREATE_STATEMENTS. A conference and its days are written through
 * Conference.createOrUpdate and ConferenceReader, then read back with h.query and the
 * ConferenceDayQueryBuilder projection. The single test runs its steps in order on shared state,
 * so each assertion depends on the rows the earlier steps left behind.
 */
package com.galvotor.db;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.IconDTO;
import com.galvotor.db.gen.GalvotorDatabase;
import com.galvotor.db.models.Conference;
import com.galvotor.db.querybuilders.ConferenceDayQueryBuilder;
import com.galvotor.db.readers.ConferenceReader;

import org.junit.Test;

import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * JdbcDbHelper, DbDemo's helper: writes through the readers' operations, reads through the query
 * builders.
 */
public class JdbcDbHelperTest {

    /**
     * Fills every text field the conferences table needs, so only a null name can make a write
     * fail. Subdomain, host and hostInternal all get "expo" plus the id, for example "expo6".
     */
    private static ConferenceDTO conference(long id, String name, String... days) {
        ConferenceDTO dto = new ConferenceDTO();
        dto.id = id;
        dto.name = name;
        dto.subdomain = dto.host = dto.hostInternal = "expo" + id;
        dto.timezone = "UTC";
        dto.currentState = "open";
        dto.updatedOn = "2030-01-01T00:00:00Z";
        dto.icon = new IconDTO();
        dto.icon.uri = "";
        dto.days = Arrays.asList(days);
        return dto;
    }

    /**
     * Lists the conference_days rows of one conference; the id goes into the params map as a
     * string under the conference_id key.
     */
    private static DbRowSet days(JdbcDbHelper h, long conferenceId) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("conference_id", String.valueOf(conferenceId));
        return h.query("conference_days", ConferenceDayQueryBuilder.DEFAULT_PROJECTION, params);
    }

    @Test
    public void batchesAreAllOrNothingAndOperationsHitTheirSelection() throws Exception {
        JdbcDbHelper h = new JdbcDbHelper(DriverManager.getConnection("jdbc:sqlite::memory:"), GalvotorDatabase.ID);
        h.executeSqlStatements(GalvotorDatabase.CREATE_STATEMENTS);

        Conference.createOrUpdate(h, conference(6, "Expo", "2030-01-01", "2030-01-02"), 6L);
        // The count is known before moveToFirst, as DbDemo reads it.
        DbRowSet rs = days(h, 6);
        assertEquals(2, rs.getCount());
        rs.moveToFirst();
        assertEquals("UTC", rs.getString("timezone"));

        // Conference 8 has no name (NOT NULL), so conference 7, written before it, is rolled back.
        try {
            // Both conferences are parsed into one list of operations and run as one batch, so the
            // failing write of conference 8 also undoes conference 7 and its day.
            h.batchProcess(new ConferenceReader(h, 6L).parse(Arrays.asList(
                    conference(7, "Fair", "2030-02-01"), conference(8, null))), "conferences");
            fail();
        } catch (Exception expected) {
        }
        assertNull(Conference.findById(h, 7));
        assertEquals(0, days(h, 7).getCount());

        // Binding 6L to the placeholder limits the update to conference 6.
        DbOperation update = DbOperation.newUpdate("conferences");
        ColumnValues values = h.newColumnValues();
        values.put("name", "Expo 2030");
        update.setColumnValues(values);
        update.setSelection("conferences._id = ?", 6L);
        h.processOperation(update, "conferences");
        assertEquals("Expo 2030", Conference.findById(h, 6).getName());

        DbOperation delete = DbOperation.newDelete("conference_days");
        delete.setSelection("day = ?", "2030-01-01");
        // The delete matches by day alone, in every conference; only conference 6 has that day, so
        // it keeps one of its two days.
        h.batchProcess(Collections.singletonList(delete));
        assertEquals(1, days(h, 6).getCount());

        DbOperation insert = DbOperation.newInsert("janrain_providers");
        values = h.newColumnValues();
        values.put("name", "p");
        values.put("descriptive_name", "P");
        insert.setColumnValues(values);
        // The first row inserted into the empty janrain_providers table gets row id 1, which
        // processInsertOperation is expected to return.
        assertEquals(1L, h.processInsertOperation(insert));
    }
}
