/*
 * Uses Config for a made-up signed-in account, user 5 in conference 6, to reach two databases. One
 * is the shared database named "galvotor"; the other is the user's conference database from
 * getDbHelper(). The first test stores a ConferenceDTO and its days through the model and reads
 * them back. The second writes items, my_items and events in one batch and reads the joined row
 * from meetings. It then updates the row, closes and reopens the database file, and reads it
 * again. Finally it checks an insert's returned id and that a bad column reaches the caller as an
 * exception.
 */
package com.galvotor.contentproviders;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.IconDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.ConferenceDay;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.db.querybuilders.MeetingQueryBuilder;
import com.galvotor.dbext.AndroidDbHelper;
import com.galvotor.util.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Writes and reads through AndroidDbHelper, the content resolver and ConferenceProvider, for the
 * galvotor database and for a signed-in user's conference database.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceProviderTest {
    private Config config;

    @Before
    public void signIn() {
        config = new Config(RuntimeEnvironment.getApplication());
        UserDTO user = new UserDTO();
        user.id = 5;
        user.email = "ann@example.com";
        user.password = "secret";
        user.token = "token";
        config.addAccount(user);
        config.setConferenceId(6L);
    }

    /**
     * Builds a REPLACE from name/value pairs. Each value must be a Long or a String; any other
     * type fails the String cast. An odd number of arguments runs past the array. For example,
     * ("z_id", -42L, "display_value", "Lunch") stores z_id as a Long and display_value as a
     * String.
     */
    private static DbOperation replace(DbHelper h, String table, Object... keysAndValues) {
        ColumnValues values = h.newColumnValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Long) values.put((String) keysAndValues[i], (Long) value);
            else values.put((String) keysAndValues[i], (String) value);
        }
        DbOperation op = DbOperation.newReplace(table);
        op.setColumnValues(values);
        return op;
    }

    @Test
    public void galvotorDatabase() throws Exception {
        DbHelper h = config.getDbHelper("galvotor");
        ConferenceDTO dto = new ConferenceDTO();
        dto.id = 6;
        dto.name = "Expo";
        // The chained assignment gives subdomain, host and hostInternal the same value, "expo".
        dto.subdomain = dto.host = dto.hostInternal = "expo";
        dto.timezone = "UTC";
        dto.currentState = "open";
        dto.updatedOn = "2030-01-01T00:00:00Z";
        dto.icon = new IconDTO();
        dto.icon.uri = "";
        // Two dates give the two ConferenceDay rows counted below.
        dto.days = Arrays.asList("2030-01-01", "2030-01-02");
        Conference.createOrUpdate(h, dto, 6L);

        assertEquals("Expo", Conference.findById(h, 6).getName());
        assertEquals(2, ConferenceDay.findAllByConferenceId(h, 6).size());
    }

    @Test
    public void conferenceDatabase() throws Exception {
        AndroidDbHelper h = (AndroidDbHelper) config.getDbHelper();
        List<DbOperation> ops = new ArrayList<DbOperation>();
        // The item, my_items and events rows share the id -42; the meetings read below takes its
        // title from the item's display_value.
        ops.add(replace(h, "items", "z_id", -42L, "z_type_id", 4L, "display_value", "Lunch"));
        ops.add(replace(h, "my_items", "z_id", -42L, "z_type_id", 4L));
        ops.add(replace(h, "events", "_id", -42L, "is_meeting", 1L, "attendee_state", "accepted"));
        h.batchProcess(ops, "events");

        DbRowSet rs = h.query("meetings", EventQueryBuilder.SESSIONS_PROJECTION, new HashMap<String, Object>());
        rs.moveToFirst();
        assertEquals("Lunch", rs.getString("title"));
        rs.cleanup();

        DbOperation update = DbOperation.newUpdate("items");
        ColumnValues values = h.newColumnValues();
        values.put("display_value", "Lunch with Ann");
        update.setColumnValues(values);
        // -42L is bound to the single ? in the selection, so only the item written above is
        // updated.
        update.setSelection("z_id = ?", -42L);
        h.processOperation(update, "items");

        // The downloader closes and reopens the file around a download; the data stays readable.
        DBUtils.closeDB(RuntimeEnvironment.getApplication(), config.getDbName());
        DBUtils.reopenDB(RuntimeEnvironment.getApplication(), config.getDbName());
        // The builder and SqlQuery forms read the same database.
        rs = h.query(new MeetingQueryBuilder(EventQueryBuilder.SESSIONS_PROJECTION, new HashMap<String, Object>()));
        rs.moveToFirst();
        assertEquals("Lunch with Ann", rs.getString("title"));
        rs.cleanup();

        // The id is given as 7, so the insert must return 7 as the new row id.
        assertEquals(7L, h.processInsertOperation(replace(h, "sync_results", "_id", 7L, "sync_type", "t",
                "start", "2030-01-01", "finish", "2030-01-01")));

        // A batch the provider can't apply reaches its caller.
        final DbOperation broken = replace(h, "items", "no_such_column", "x");
        assertThrows(Exception.class, () -> h.processOperation(broken, "items"));
    }
}
