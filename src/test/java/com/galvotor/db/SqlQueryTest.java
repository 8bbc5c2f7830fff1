/*
 * Runs SqlQuery.Builder output directly on the galvotor database that GalvotorSQLiteOpenHelper
 * creates under Robolectric. It inserts three conferences and reads their title column through
 * AndroidDbRowSet. The checks tie the generated SQL text and its argument array to the rows
 * actually returned. A change in how where clauses are joined, arguments are bound, joins are
 * appended or DISTINCT is applied therefore shows up as a wrong list of names.
 */
package com.galvotor.db;

import android.database.sqlite.SQLiteDatabase;

import com.galvotor.db.querybuilders.SqlQuery;
import com.galvotor.dbext.AndroidColumnValues;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.dbext.GalvotorSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The queries the provider runs (SqlQuery.toSql with its arguments, read through AndroidDbRowSet)
 * on the galvotor database as GalvotorSQLiteOpenHelper creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlQueryTest {

    /**
     * Only id, name, state and is_public vary; the other columns get fixed values. insertOrThrow
     * raises an exception if the insert fails, rather than returning -1.
     */
    private static void insertConference(SQLiteDatabase db, long id, String name, String state, boolean isPublic) {
        AndroidColumnValues values = new AndroidColumnValues();
        values.put("_id", id);
        values.put("name", name);
        values.put("subdomain", name);
        values.put("timezone", "UTC");
        values.put("current_state", state);
        values.put("icon_uri", "");
        values.put("ems_activated", false);
        values.put("is_public", isPublic);
        values.put("is_parent", false);
        values.put("updated_on", "2020-01-01");
        values.put("host", name);
        values.put("host_internal", name);
        values.put("preferences_json", "");
        db.insertOrThrow("conferences", null, values.getContentValues());
    }

    /**
     * Runs the query's SQL with its argument array and collects the title column, so every query
     * passed here must project a column named title.
     */
    private static List<String> names(SQLiteDatabase db, SqlQuery query) {
        DbRowSet rs = new AndroidDbRowSet(db.rawQuery(query.toSql(), query.getSelectionArgsArray()));
        List<String> names = new ArrayList<String>();
        for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
            names.add(rs.getString("title"));
        }
        rs.cleanup();
        return names;
    }

    @Test
    public void whereClausesAreParenthesisedAndNullArgumentsBindAsNull() {
        SQLiteDatabase db = GalvotorSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Conference 2 is closed and private: it passes the first where clause but not the
        // is_public one.
        insertConference(db, 1, "open-public", "open", true);
        insertConference(db, 2, "closed-private", "closed", false);
        insertConference(db, 3, "live-public", "live", true);

        // Mapped names are replaced by their expression; others pass through unchanged.
        SqlQuery query = new SqlQuery.Builder("conferences")
                .projection(new String[]{"title", "count(*)"})
                .setProjectionMap(Collections.singletonMap("title", "conferences.name AS title"))
                .where("conferences.current_state = ? OR conferences.current_state = ?", "open", "closed")
                .where("conferences.is_public = ?", 1)
                .where("conferences.parent_id IS ? OR coalesce(?, 'x') = 'x'", null, null)
                .build();
        assertTrue(query.toSql().startsWith("SELECT conferences.name AS title, count(*) FROM conferences WHERE ("));
        // The array holds only the non-null values, with 1 turned into "1". The third clause's two
        // placeholders have no values, and unbound SQLite parameters are NULL, so that clause is
        // true for every row.
        assertArrayEquals(new String[]{"open", "closed", "1"}, query.getSelectionArgsArray());
        // Without the parentheses the OR would let the private closed conference through.
        assertEquals(Collections.singletonList("open-public"), names(db, query));

        // Joins are appended verbatim; a join that repeats rows is folded by DISTINCT.
        SqlQuery ordered = new SqlQuery.Builder("conferences")
                .projection(new String[]{"title"})
                .setProjectionMap(Collections.singletonMap("title", "conferences.name AS title"))
                .joins("LEFT OUTER JOIN conferences AS other ON other._id != conferences._id")
                .where("conferences.is_public = ?", 1)
                .order("conferences._id DESC").limit(2).setDistinct(true)
                .build();
        // The self join repeats each conference once for every other conference, and DISTINCT
        // folds the repeats. Descending id and a limit of 2 then keep conferences 3 and 1, because
        // conference 2 is private.
        assertEquals(Arrays.asList("live-public", "open-public"), names(db, ordered));
    }

    @Test
    public void aNullCursorIsAnEmptyRowSet() {
        // A null cursor is accepted and behaves as zero rows: moving to the first row leaves the
        // row set after the last.
        DbRowSet rs = new AndroidDbRowSet(null);
        rs.moveToFirst();
        assertTrue(rs.isAfterLast());
        assertEquals(0, rs.getCount());
        assertEquals(0, rs.getRows().size());
    }
}
