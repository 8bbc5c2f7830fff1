package com.galvotor.db.models;

import android.database.sqlite.SQLiteDatabase;

import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.dto.ItemRefDTO;
import com.galvotor.api.dto.MeetingDTO;
import com.galvotor.api.dto.MessageDTO;
import com.galvotor.api.dto.PostDTO;
import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.api.dto.SurveyTargetDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.db.querybuilders.MessageQueryBuilder;
import com.galvotor.db.querybuilders.PostQueryBuilder;
import com.galvotor.db.querybuilders.QueryBuilder;
import com.galvotor.db.querybuilders.SqlQuery;
import com.galvotor.db.readers.ItemReader;
import com.galvotor.db.readers.MeetingReader;
import com.galvotor.dbext.AndroidColumnValues;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.dbext.ConferenceSQLiteOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The event, meeting, message, post, note and survey lists: rows written through the readers and
 * models, read back through QueryBuilder.forTable and SqlQuery as ConferenceProvider.query runs
 * them, on the database ConferenceSQLiteOpenHelper creates.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListsTest {

    /** Applies operations as the provider does (inserts replace) and queries as it does. */
    static class SqliteDbHelper implements DbHelper {
        final SQLiteDatabase db;

        SqliteDbHelper(SQLiteDatabase db) {
            this.db = db;
        }

        public ColumnValues newColumnValues() {
            return new AndroidColumnValues();
        }

        public void batchProcess(List<DbOperation> operations, String... tableNames) {
            for (DbOperation op : operations) {
                processInsertOperation(op);
            }
        }

        public void processOperation(DbOperation operation, String... tableNames) {
            processInsertOperation(operation);
        }

        public long processInsertOperation(DbOperation op) {
            switch (op.getType()) {
                case INSERT:
                case REPLACE:
                    return db.replaceOrThrow(op.getTableName(), null,
                            ((AndroidColumnValues) op.getColumnValues()).getContentValues());
                case UPDATE:
                    return db.update(op.getTableName(), ((AndroidColumnValues) op.getColumnValues()).getContentValues(),
                            op.getSelection(), op.getSelectionArgsArray());
                default:
                    return db.delete(op.getTableName(), op.getSelection(), op.getSelectionArgsArray());
            }
        }

        public void notifyChange(String... tableNames) {
        }

        public DbRowSet query(String tableName, String[] columns, Map<String, Object> parameters) {
            SqlQuery query = QueryBuilder.forTable(tableName, columns, parameters).getSqlQuery();
            return new AndroidDbRowSet(db.rawQuery(query.toSql(), query.getSelectionArgsArray()));
        }
    }

    private SqliteDbHelper h;

    @Before
    public void setUp() {
        h = new SqliteDbHelper(new ConferenceSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "test.db")
                .getWritableDatabase());
    }

    private void item(long zId, int zTypeId, String name) {
        ColumnValues values = h.newColumnValues();
        values.put("z_id", zId);
        values.put("z_type_id", zTypeId);
        values.put("display_value", name);
        values.put("search_value", name);
        h.batchProcess(new ItemReader(h).parse(values));
    }

    private void row(String table, Object... keyValues) {
        ColumnValues values = h.newColumnValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        DbOperation op = DbOperation.newInsert(table);
        op.setColumnValues(values);
        h.processInsertOperation(op);
    }

    private static EventDTO event(long id, String title, String start, long trackId, Long... speakerIds) {
        EventDTO dto = new EventDTO();
        dto.id = id;
        dto.title = title;
        dto.start = start;
        dto.finish = start.replace("T09", "T10");
        dto.trackId = trackId;
        dto.speakerIds = Arrays.asList(speakerIds);
        return dto;
    }

    private List<String> titles(String table, String[] projection, String column, Object... params) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < params.length; i += 2) {
            map.put((String) params[i], params[i + 1]);
        }
        DbRowSet rs = h.query(table, projection, map);
        List<String> titles = new ArrayList<String>();
        for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
            titles.add(rs.getString(column));
        }
        rs.cleanup();
        return titles;
    }

    private List<String> sessions(Object... params) {
        return titles("events", EventQueryBuilder.SESSIONS_PROJECTION, "title", params);
    }

    @Test
    public void sessionListsFilterByTrackDayTermsAndMyScheduleInEachSortOrder() throws Exception {
        item(7, 2, "Ada Lovelace");
        row("tracks", "_id", 1, "name", "Zoology", "position", 2);
        row("tracks", "_id", 2, "name", "Algebra", "position", 1);
        Event.createOrUpdate(h, Arrays.asList(
                event(11, "Beta talk", "2030-04-21T09:00:00Z", 1, 7L),
                event(12, "Alpha talk", "2030-04-22T09:00:00Z", 2),
                event(13, "Gamma talk", "2030-04-21T08:00:00Z", 2)));
        row("my_items", "z_id", 12, "z_type_id", 4);

        assertEquals(Arrays.asList("Gamma talk", "Beta talk", "Alpha talk"),
                sessions("query_type", 1, "order", Event.SORT_OPTIONS.get(0)));
        assertEquals(Arrays.asList("Alpha talk", "Beta talk", "Gamma talk"),
                sessions("query_type", 1, "order", Event.SORT_OPTIONS.get(1)));
        assertEquals(Arrays.asList("Alpha talk", "Gamma talk", "Beta talk"),
                sessions("query_type", 1, "order", Event.SORT_OPTIONS.get(2)));
        assertEquals(Arrays.asList("Alpha talk", "Gamma talk"),
                sessions("query_type", 1, "track_id", "2", "order", Event.SORT_OPTIONS.get(1)));
        assertEquals(Arrays.asList("Gamma talk", "Beta talk"), sessions("query_type", 1,
                "start_date", "2030-04-21", "timezone_offset", "+0 hours", "order", Event.SORT_OPTIONS.get(0)));
        assertEquals(Collections.singletonList("Alpha talk"), sessions("query_type", 8));
        assertEquals(Collections.singletonList("Beta talk"), sessions("query_type", 1, "speaker_user_id", "7"));
        // The terms match a speaker's name as well as the event's own text.
        assertEquals(Collections.singletonList("Beta talk"), sessions("query_type", 1, "terms", "lovelace"));

        Event beta = Event.findByParams(h, EventQueryBuilder.SESSIONS_PROJECTION, params("id", 11, "query_type", 1));
        assertEquals("Zoology", beta.getTrack());
        assertEquals("Ada Lovelace", beta.getSpeakerNames());
        assertFalse(beta.isMyEvent);
        assertTrue(Event.findByParams(h, EventQueryBuilder.SESSIONS_PROJECTION, params("id", 12, "query_type", 7)).isMyEvent);
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void cancelledMeetingsLeaveTheMeetingListAndTheirPendingSurveys() throws Exception {
        MeetingDTO meeting = new MeetingDTO();
        meeting.id = 42;
        meeting.name = "Sync-up";
        meeting.start = "2020-01-01T09:00:00Z";
        meeting.finish = "2020-01-01T10:00:00Z";
        meeting.currentState = "accepted";
        meeting.icon = new com.galvotor.api.dto.IconDTO();
        h.batchProcess(new MeetingReader(h).parse(Collections.singletonList(meeting)));
        row("my_items", "z_id", -42, "z_type_id", 4);
        SurveyDTO survey = new SurveyDTO();
        survey.id = 5;
        survey.title = "How was it?";
        survey.linkText = "Rate";
        survey.linkUrl = "https://survey.example/5";
        Survey.createOrUpdate(h, Collections.singletonList(survey));
        SurveyTargetDTO target = new SurveyTargetDTO();
        target.id = 9;
        target.surveyId = 5;
        SurveyTarget.createOrUpdate(h, -42, 4, Collections.singletonList(target));

        assertEquals(Collections.singletonList("Sync-up"), sessions("query_type", 6));
        PendingSurveyTarget pending = PendingSurveyTarget.findByParams(h, params("target_z_id", -42, "target_z_type_id", 4));
        assertEquals("How was it?", pending.surveyTitle);
        assertEquals("Sync-up", pending.displayValue);

        Meeting.cancel(h, -42);

        assertEquals(Collections.emptyList(), sessions("query_type", 6));
        assertNull(PendingSurveyTarget.findByParams(h, params("target_z_id", -42, "target_z_type_id", 4)));
        assertTrue(Meeting.exists(h, -42));
    }

    @Test
    public void inboxListsMessagesToTheUserWithTheSendersName() throws Exception {
        item(8, 2, "Grace Hopper");
        MessageDTO message = new MessageDTO();
        message.id = 3;
        message.subject = "Lunch?";
        message.fromId = 8;
        message.fromTypeId = 2;
        message.createdOn = "2030-04-21T09:00:00Z";
        ItemRefDTO to = new ItemRefDTO();
        to.id = 1;
        to.typeId = 2;
        message.to = Collections.singletonList(to);
        MessageDTO other = new MessageDTO();
        other.id = 4;
        other.subject = "Not for you";
        other.fromId = 8;
        other.fromTypeId = 2;
        other.createdOn = "2030-04-21T09:00:00Z";
        Message.createOrUpdate(h, Arrays.asList(message, other));

        assertEquals(Collections.singletonList("Lunch?"), titles("messages", MessageQueryBuilder.LIST_PROJECTION,
                "subject", "to_id", 1, "to_type_id", 2, "full_query", true));

        // As MessageFragment reads its message.
        DbRowSet rs = h.query("messages", MessageQueryBuilder.LIST_PROJECTION, params("id", 3, "full_query", true));
        rs.moveToFirst();
        Message read = new Message();
        read.initFromRowSet(rs);
        assertEquals("Grace Hopper", read.getFromDisplayValue());
        assertEquals(8, read.getFromId());
    }

    private static PostDTO post(long id, String type, long parentId, long creatorId, String createdOn) {
        PostDTO dto = new PostDTO();
        dto.id = id;
        dto.type = type;
        dto.displayValue = type + " " + id;
        dto.parentId = parentId;
        dto.creatorId = creatorId;
        dto.creatorTypeId = 2;
        dto.createdOn = createdOn;
        dto.updatedOn = createdOn;
        return dto;
    }

    @Test
    public void postListsFilterByTypeAndParentAndSortByDateAndCommentCount() throws Exception {
        item(8, 2, "Grace Hopper");
        Post.createOrUpdate(h, Arrays.asList(
                post(1, "status", 0, 8, "2030-01-01"),
                post(2, "status", 0, 8, "2030-01-02"),
                post(3, "topic", 0, 8, "2030-01-03"),
                post(4, "topic", 0, 8, "2030-01-01"),
                post(5, "comment", 4, 8, "2030-01-04"),
                post(6, "comment", 4, 99, "2030-01-05"),
                post(7, "note", 0, 8, "2030-01-06")));

        assertEquals(Arrays.asList("status 2", "status 1"), titles("posts", PostQueryBuilder.POSTS_PROJECTION,
                "display_value", "type", "status", "order", Post.STATUS_SORT_OPTIONS.get(0)));
        assertEquals(Arrays.asList("topic 3", "topic 4"), titles("posts", PostQueryBuilder.POSTS_PROJECTION,
                "display_value", "type", "topic", "order", Post.TOPIC_SORT_OPTIONS.get(0)));
        assertEquals(Arrays.asList("topic 4", "topic 3"), titles("posts", PostQueryBuilder.POSTS_PROJECTION,
                "display_value", "type", "topic", "order", Post.TOPIC_SORT_OPTIONS.get(1)));
        assertEquals(Collections.singletonList("note 7"), titles("posts", PostQueryBuilder.POSTS_PROJECTION,
                "display_value", "type", "note", "order", Post.NOTE_SORT_OPTIONS.get(0)));

        // A comment whose owner is not stored locally is not viewable.
        List<Post> comments = Post.getViewablePostsFromRowSet(h.query("posts", PostQueryBuilder.POSTS_PROJECTION,
                params("parent_id", 4)));
        assertEquals(1, comments.size());
        assertEquals("Grace Hopper", comments.get(0).getVOwnerDisplayValue());

        Post.setLikeCount(h, 1, 3);
        Post.incrementLikeCount(h, 1);
        assertEquals(4, Post.getLikeCount(h, 1));
    }

    @Test
    public void noteIsFoundByTheItemItIsAbout() throws Exception {
        item(11, 4, "Beta talk");
        row("notes", "about_id", 11, "about_type_id", 4, "content", "Ask about slides");

        Note note = Note.findByAboutIdAndAboutTypeId(h, 11L, 4);
        assertEquals("Beta talk", note.getAboutName());
        assertEquals("Ask about slides", note.getContent());
        assertNull(Note.findByAboutIdAndAboutTypeId(h, 11L, 2));
    }
}
