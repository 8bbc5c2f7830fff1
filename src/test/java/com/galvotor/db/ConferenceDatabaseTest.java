package com.galvotor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.db.querybuilders.QueryBuilder;
import com.galvotor.db.querybuilders.SqlQuery;
import com.galvotor.dbext.AndroidColumnValues;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.dbext.ConferenceSQLiteOpenHelper;
import com.galvotor.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * A conference database as ConferenceSQLiteOpenHelper creates it on the device, written as the
 * provider writes (replace) and read as the provider reads: QueryBuilder.forTable, then the
 * SqlQuery's SQL and arguments, through AndroidDbRowSet.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDatabaseTest {
    private static final String DB_NAME = "6_1700000000000.db";

    private static void replace(SQLiteDatabase db, String table, Object... keysAndValues) {
        AndroidColumnValues values = new AndroidColumnValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Long) values.put((String) keysAndValues[i], (Long) value);
            else values.put((String) keysAndValues[i], (String) value);
        }
        db.replaceOrThrow(table, null, values.getContentValues());
    }

    private static void meeting(SQLiteDatabase db, long id, String title, String attendeeState) {
        replace(db, "items", "z_id", id, "z_type_id", 4L, "display_value", title);
        replace(db, "my_items", "z_id", id, "z_type_id", 4L);
        replace(db, "events", "_id", id, "is_meeting", 1L, "attendee_state", attendeeState,
                "start", "2030-01-01T10:00:00Z");
    }

    private static String titles(SQLiteDatabase db, String table, Map<String, Object> params) {
        SqlQuery query = QueryBuilder.forTable(table, EventQueryBuilder.SESSIONS_PROJECTION, params).getSqlQuery();
        DbRowSet rs = new AndroidDbRowSet(db.rawQuery(query.toSql(), query.getSelectionArgsArray()));
        StringBuilder titles = new StringBuilder();
        for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
            titles.append(rs.getString("title")).append(';');
        }
        rs.cleanup();
        return titles.toString();
    }

    @Test
    public void meetingsAreWrittenAndListedThroughTheirOwnBuilder() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = ConferenceSQLiteOpenHelper.getInstance(context, DB_NAME).getWritableDatabase();
        meeting(db, -42, "Lunch", "accepted");
        meeting(db, -43, "Coffee", "cancelled");
        // A second write of the same meeting replaces it.
        meeting(db, -42, "Lunch with Ann", "accepted");

        Map<String, Object> params = new HashMap<String, Object>();
        assertEquals("Lunch with Ann;", titles(db, "meetings", params));

        // The downloader's close and reopen leave the data in place.
        DBUtils.closeDB(context, DB_NAME);
        DBUtils.reopenDB(context, DB_NAME);
        db = ConferenceSQLiteOpenHelper.getInstance(context, DB_NAME).getWritableDatabase();
        params.put("query_type", EventQueryBuilder.QUERY_TYPE_SESSIONS);
        assertEquals("", titles(db, "events", params));
        params.put("query_type", EventQueryBuilder.QUERY_TYPE_EVENTS);
        params.put("order", "items.sort_value, events._id");
        assertEquals("Coffee;Lunch with Ann;", titles(db, "events", params));

        // The delete list empties every table the create list made.
        ConferenceSQLiteOpenHelper.getInstance(context, DB_NAME).resetDatabase();
        db = ConferenceSQLiteOpenHelper.getInstance(context, DB_NAME).getWritableDatabase();
        assertEquals("", titles(db, "events", params));
    }
}
