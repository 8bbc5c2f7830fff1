/*
 * Checks the schedule-side lists of a conference database. Each test gets an empty in-memory
 * SQLite database, writes rows through readers, models and plain inserts, and reads them back
 * through h.query with the query builders' projections and params maps. One ApiServer on
 * stubs/api-data, started once for the class and named by the API URL system property, serves the
 * message archive test. That test records a failed action before sign-in, then retries the action
 * by id after login. The helpers item, row, titles and sessions reduce each check to one column of
 * one list in row order.
 */
package com.galvotor.db.models;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.config.ApiConfigImpl;
import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.dto.IconDTO;
import com.galvotor.api.dto.ItemRefDTO;
import com.galvotor.api.dto.MeetingDTO;
import com.galvotor.api.dto.MessageDTO;
import com.galvotor.api.dto.PostDTO;
import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.api.dto.SurveyTargetDTO;
import com.galvotor.api.dto.TagDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.db.AppConfigImpl;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.JdbcDbHelper;
import com.galvotor.db.SessionImpl;
import com.galvotor.db.gen.ConferenceDatabase;
import com.galvotor.db.models.actions.MessageArchive;
import com.galvotor.db.querybuilders.ActionQueryBuilder;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.db.querybuilders.MessageQueryBuilder;
import com.galvotor.db.querybuilders.PostQueryBuilder;
import com.galvotor.db.readers.ItemReader;
import com.galvotor.db.readers.MeetingReader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The event, meeting, message, post, note and survey lists: rows written through the readers and
 * models, read back through the query builders as DbDemo runs them over JDBC; and a message
 * archive action sent to the API stand-in.
 */
public class ScheduleListsTest {
    /**
     * Shared by all tests and stopped after the last one.
     */
    private static ApiServer server;
    /**
     * Rebuilt before every test, so no rows carry across tests.
     */
    private JdbcDbHelper h;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(new File("stubs/api-data"), 0);
        System.setProperty(Galvotor.API_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(Galvotor.API_URL_PROPERTY);
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        h = new JdbcDbHelper(DriverManager.getConnection("jdbc:sqlite::memory:"), ConferenceDatabase.ID);
        h.executeSqlStatements(ConferenceDatabase.CREATE_STATEMENTS);
    }

    /**
     * Stores an item whose display and search values are both the name. The lists below take names
     * from these rows: speakers, message senders, post owners and the subjects of notes.
     */
    private void item(long zId, int zTypeId, String name) throws Exception {
        ColumnValues values = h.newColumnValues();
        values.put("z_id", zId);
        values.put("z_type_id", zTypeId);
        values.put("display_value", name);
        values.put("search_value", name);
        h.batchProcess(new ItemReader(h).parse(values));
    }

    /**
     * Every value goes through String.valueOf, so numbers and text are written alike.
     */
    private void row(String table, Object... keyValues) throws Exception {
        ColumnValues values = h.newColumnValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        DbOperation op = DbOperation.newInsert(table);
        op.setColumnValues(values);
        h.processInsertOperation(op);
    }

    /**
     * finish is start with "T09" replaced by "T10", one hour later for a 09:00 start. The 08:00
     * start of event 13 has no "T09", so its finish equals its start.
     */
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

    /**
     * Pairs alternating keys and values into the params map, runs the query and collects one
     * column per row in cursor order, then calls cleanup.
     */
    private List<String> titles(String table, String[] projection, String column, Object... params) throws Exception {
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

    /**
     * Lists events through the sessions projection and reads their titles.
     */
    private List<String> sessions(Object... params) throws Exception {
        return titles("events", EventQueryBuilder.SESSIONS_PROJECTION, "title", params);
    }

    @Test
    public void sessionListsFilterByTrackDayTermsAndMyScheduleInEachSortOrder() throws Exception {
        item(7, 2, "Ada Lovelace");
        // Track 1 is Zoology at position 2 and track 2 is Algebra at position 1, so a sort by
        // track puts track 2's events first.
        row("tracks", "_id", 1, "name", "Zoology", "position", 2);
        row("tracks", "_id", 2, "name", "Algebra", "position", 1);
        // Event 11 is on track 1 with speaker 7. Events 12 and 13 are on track 2, and event 13
        // starts an hour before event 11 on the same day.
        Event.createOrUpdate(h, Arrays.asList(
                event(11, "Beta talk", "2030-04-21T09:00:00Z", 1, 7L),
                event(12, "Alpha talk", "2030-04-22T09:00:00Z", 2),
                event(13, "Gamma talk", "2030-04-21T08:00:00Z", 2)));
        // Marks event 12, type id 4, as a my-items entry. Query type 8 returns it alone, and query
        // type 7 flags it through isMyEvent.
        row("my_items", "z_id", 12, "z_type_id", 4);
        EventDTO tagged = event(14, "Delta talk", "2030-04-22T09:00:00Z", 1);
        TagDTO tag = new TagDTO();
        tag.id = 5;
        tagged.tags = Collections.singletonList(tag);
        // Event 14 is written on its own with tag 5, so it is the only tagged event.
        Event.createOrUpdate(h, Collections.singletonList(tagged));

        // SORT_OPTIONS index 0 orders by start: 13, then 11, then 12 and 14, which share a start.
        assertEquals(Arrays.asList("Gamma talk", "Beta talk", "Alpha talk", "Delta talk"),
                sessions("query_type", 1, "order", Event.SORT_OPTIONS.get(0)));
        // Index 1 orders by title.
        assertEquals(Arrays.asList("Alpha talk", "Beta talk", "Delta talk", "Gamma talk"),
                sessions("query_type", 1, "order", Event.SORT_OPTIONS.get(1)));
        // Index 2 puts track 2's events (Alpha, Gamma) before track 1's (Beta, Delta). Within a
        // track, titles are in name order, since Alpha comes before Gamma though it starts later.
        assertEquals(Arrays.asList("Alpha talk", "Gamma talk", "Beta talk", "Delta talk"),
                sessions("query_type", 1, "order", Event.SORT_OPTIONS.get(2)));
        assertEquals(Collections.singletonList("Delta talk"),
                sessions("query_type", 1, "tag_ids", "5", "tag_ids_count", 1));
        assertEquals(Arrays.asList("Alpha talk", "Gamma talk"),
                sessions("query_type", 1, "track_id", "2", "order", Event.SORT_OPTIONS.get(1)));
        // An offset of "+0 hours" moves starts by nothing, so the day filter keeps the two events
        // on the first day, in start order.
        assertEquals(Arrays.asList("Gamma talk", "Beta talk"), sessions("query_type", 1,
                "start_date", "2030-04-21", "timezone_offset", "+0 hours", "order", Event.SORT_OPTIONS.get(0)));
        // Without an offset, the start's own date is compared.
        assertEquals(Collections.singletonList("Alpha talk"), sessions("query_type", 1, "start_date", "2030-04-22", "track_id", "2"));
        assertEquals(Collections.singletonList("Alpha talk"), sessions("query_type", 8));
        // speaker_user_id 7 keeps the one event whose speakers include 7.
        assertEquals(Collections.singletonList("Beta talk"), sessions("query_type", 1, "speaker_user_id", "7"));
        // The terms match a speaker's name as well as the event's own text.
        assertEquals(Collections.singletonList("Beta talk"), sessions("query_type", 1, "terms", "lovelace"));

        // The row fetched by id carries the joined track name and speaker names. Event 11 is not
        // in my_items, so isMyEvent is false.
        Event beta = Event.findByParams(h, EventQueryBuilder.SESSIONS_PROJECTION, params("id", 11, "query_type", 1));
        assertEquals("Zoology", beta.getTrack());
        assertEquals("Ada Lovelace", beta.getSpeakerNames());
        assertFalse(beta.isMyEvent);
        // Event 12 is in my_items, so under query type 7 the flag reads true.
        assertTrue(Event.findByParams(h, EventQueryBuilder.SESSIONS_PROJECTION, params("id", 12, "query_type", 7)).isMyEvent);
    }

    /**
     * Same pairing as in titles, but returns the map for the find methods, which take it directly.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void cancelledMeetingsLeaveTheMeetingListAndTheirPendingSurveys() throws Exception {
        // Meeting 42 is stored through MeetingReader. From then on it is addressed as -42 with
        // type id 4: in my_items, by the survey target, and in cancel and exists.
        MeetingDTO meeting = new MeetingDTO();
        meeting.id = 42;
        meeting.name = "Sync-up";
        meeting.start = "2020-01-01T09:00:00Z";
        meeting.finish = "2020-01-01T10:00:00Z";
        meeting.currentState = "accepted";
        meeting.icon = new IconDTO();
        h.batchProcess(new MeetingReader(h).parse(Collections.singletonList(meeting)));
        row("my_items", "z_id", -42, "z_type_id", 4);
        SurveyDTO survey = new SurveyDTO();
        survey.id = 5;
        survey.title = "How was it?";
        survey.linkText = "Rate";
        survey.linkUrl = "https://survey.example/5";
        // The target belongs to survey 5 and points at item -42 of type 4, which makes it a
        // pending survey for the meeting.
        Survey.createOrUpdate(h, Collections.singletonList(survey));
        SurveyTargetDTO target = new SurveyTargetDTO();
        target.id = 9;
        target.surveyId = 5;
        SurveyTarget.createOrUpdate(h, -42, 4, Collections.singletonList(target));

        // Query type 6 lists the accepted meeting under its name.
        assertEquals(Collections.singletonList("Sync-up"), sessions("query_type", 6));
        PendingSurveyTarget pending = PendingSurveyTarget.findByParams(h, params("target_z_id", -42, "target_z_type_id", 4));
        assertEquals("How was it?", pending.surveyTitle);
        // The pending target takes its survey title from the survey and its display value from the
        // meeting.
        assertEquals("Sync-up", pending.displayValue);

        // Cancelling removes the meeting from the list and drops its pending survey target, but
        // exists still finds the meeting.
        Meeting.cancel(h, -42);

        assertEquals(Collections.emptyList(), sessions("query_type", 6));
        assertNull(PendingSurveyTarget.findByParams(h, params("target_z_id", -42, "target_z_type_id", 4)));
        assertTrue(Meeting.exists(h, -42));
    }

    @Test
    public void inboxListsMessagesToTheUserWithTheSendersName() throws Exception {
        item(8, 2, "Grace Hopper");
        // Message 3 goes to user 1 and message 4 to user 2; both come from item 8 of type 2.
        Message.createOrUpdate(h, Arrays.asList(message(3, "Lunch?", 1), message(4, "Not for you", 2)));

        // Filtering by recipient 1 of type 2 leaves only message 3.
        assertEquals(Collections.singletonList("Lunch?"), titles("messages", MessageQueryBuilder.LIST_PROJECTION,
                "subject", "to_id", 1, "to_type_id", 2, "full_query", true));

        // As MessageFragment reads its message.
        DbRowSet rs = h.query("messages", MessageQueryBuilder.LIST_PROJECTION, params("id", 3, "full_query", true));
        rs.moveToFirst();
        Message read = new Message();
        // initFromRowSet reads the current row, so moveToFirst must come first.
        read.initFromRowSet(rs);
        assertEquals("Grace Hopper", read.getFromDisplayValue());
        assertEquals(8, read.getFromId());
    }

    /**
     * The sender is always item 8 of type 2, whose name the list joins in; the single recipient is
     * a user of type 2.
     */
    private MessageDTO message(long id, String subject, long toUserId) {
        MessageDTO message = new MessageDTO();
        message.id = id;
        message.subject = subject;
        message.fromId = 8;
        message.fromTypeId = 2;
        message.createdOn = "2030-04-21T09:00:00Z";
        ItemRefDTO to = new ItemRefDTO();
        to.id = toUserId;
        to.typeId = 2;
        message.to = Collections.singletonList(to);
        return message;
    }

    @Test
    public void archivingAMessageFailsWithoutSignInAndLeavesTheInboxOnceSent() throws Exception {
        // The message goes to 27046, the session's user, so the action's sender matches the lookup
        // below.
        Message.createOrUpdate(h, Collections.singletonList(message(3, "Lunch?", 27046)));
        SessionImpl session = new SessionImpl();
        session.setUserId(27046L);
        ApiConfigImpl apiConfig = new ApiConfigImpl();
        apiConfig.setEndpoint("https://my.eventhost.example");
        AppConfigImpl appConfig = new AppConfigImpl();
        appConfig.setApiConfig(apiConfig);
        appConfig.setSession(session);
        appConfig.setDbHelper(h);

        // The endpoint is set but there is no token yet. The first sync therefore raises a
        // GalvotorError, which is caught, and the action is left stored as failed.
        Action action = MessageArchive.newAction(appConfig, 3);
        try {
            action.sync();
        } catch (GalvotorError e) {
            // not signed in
        }
        // The pending actions list shows it failed, with the server's error; the message stays.
        Action failed = Action.findByParams(h, ActionQueryBuilder.ACTIONS_PROJECTION,
                params("from_id", 27046, "from_type_id", 2, "full_query", true));
        // The action is found through its sender's id and type. It is marked failed with a
        // non-empty error, and the message is still in the list.
        assertEquals(Action.SYNC_STATE_FAILED, failed.getSyncStateId());
        assertTrue(failed.getError().length() > 0);
        assertEquals(Collections.singletonList("Lunch?"), titles("messages", MessageQueryBuilder.LIST_PROJECTION,
                "subject", "to_id", 27046, "to_type_id", 2, "full_query", true));

        // Retried by id, as ActionIntentService does, once signed in.
        LoginForm form = new LoginForm();
        form.setEmail("user@demo.example");
        form.setPassword("YOUR_PASSWORD");
        // Login puts the token on the same ApiConfigImpl the app config holds, so the retried
        // action uses it.
        apiConfig.setToken(AuthUtils.login(Galvotor.getInstance(apiConfig), form).token);
        // The action read back by id is given the app config before it syncs.
        Action retry = Action.findById(h, failed.getId());
        retry.setConfig(appConfig);
        retry.sync();

        // Once the sync succeeds, the message leaves the inbox list and the action row is gone, so
        // findById returns null.
        assertEquals(Collections.emptyList(), titles("messages", MessageQueryBuilder.LIST_PROJECTION,
                "subject", "to_id", 27046, "to_type_id", 2, "full_query", true));
        assertNull(Action.findById(h, failed.getId()));
    }

    /**
     * The display value is the type and id, such as "topic 3". Every creator has type 2, and the
     * update time equals the creation time.
     */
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
        // Posts 5 and 6 are comments on post 4: one by item 8, stored above, and one by creator
        // 99, which has no item.
        Post.createOrUpdate(h, Arrays.asList(
                post(1, "status", 0, 8, "2030-01-01"),
                post(2, "status", 0, 8, "2030-01-02"),
                post(3, "topic", 0, 8, "2030-01-03"),
                post(4, "topic", 0, 8, "2030-01-01"),
                post(5, "comment", 4, 8, "2030-01-04"),
                post(6, "comment", 4, 99, "2030-01-05"),
                post(7, "note", 0, 8, "2030-01-06")));

        // STATUS_SORT_OPTIONS index 0 puts the newer status post first: 2, then 1.
        assertEquals(Arrays.asList("status 2", "status 1"), titles("posts", PostQueryBuilder.POSTS_PROJECTION,
                "display_value", "type", "status", "order", Post.STATUS_SORT_OPTIONS.get(0)));
        // TOPIC_SORT_OPTIONS index 0 gives 3 before 4, newest first. Index 1 gives 4 before 3,
        // because post 4 has two comments and post 3 has none.
        assertEquals(Arrays.asList("topic 3", "topic 4"), titles("posts", PostQueryBuilder.POSTS_PROJECTION,
                "display_value", "type", "topic", "order", Post.TOPIC_SORT_OPTIONS.get(0)));
        assertEquals(Arrays.asList("topic 4", "topic 3"), titles("posts", PostQueryBuilder.POSTS_PROJECTION,
                "display_value", "type", "topic", "order", Post.TOPIC_SORT_OPTIONS.get(1)));
        assertEquals(Collections.singletonList("note 7"), titles("posts", PostQueryBuilder.POSTS_PROJECTION,
                "display_value", "type", "note", "order", Post.NOTE_SORT_OPTIONS.get(0)));

        // A comment whose owner is not stored locally is not viewable.
        List<Post> comments = Post.getViewablePostsFromRowSet(h.query("posts", PostQueryBuilder.POSTS_PROJECTION,
                params("parent_id", 4)));
        // Of the two comments on post 4, only the one by item 8 is kept, with its owner's name
        // joined from that item.
        assertEquals(1, comments.size());
        assertEquals("Grace Hopper", comments.get(0).getVOwnerDisplayValue());

        // Setting the count to 3 and incrementing it once gives 4.
        Post.setLikeCount(h, 1, 3);
        Post.incrementLikeCount(h, 1);
        assertEquals(4, Post.getLikeCount(h, 1));
    }

    @Test
    public void noteIsFoundByTheItemItIsAbout() throws Exception {
        // Item 11 of type 4 supplies the note's about name. The same id with type 2 finds no note.
        item(11, 4, "Beta talk");
        row("notes", "about_id", 11, "about_type_id", 4, "content", "Ask about slides");

        Note note = Note.findByAboutIdAndAboutTypeId(h, 11L, 4);
        assertEquals("Beta talk", note.getAboutName());
        assertEquals("Ask about slides", note.getContent());
        assertNull(Note.findByAboutIdAndAboutTypeId(h, 11L, 2));
    }
}
