/*
 * Runs the user and schedule sync jobs against an ApiServer serving stubs/api-data and stores the
 * results in an in-memory conference database over JDBC. setUp points the API URL system property
 * at that server and signs in for a token. It then builds the AppConfigImpl that every job reads:
 * the API config with the token, a session for conference 1305 and the signed-in user, and the db
 * helper. tearDown clears the property, stops the server and closes the connection, so each test
 * starts with empty tables.
 */
package com.galvotor.db.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.config.ApiConfigImpl;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.db.AppConfigImpl;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.JdbcDbHelper;
import com.galvotor.db.SessionImpl;
import com.galvotor.db.gen.ConferenceDatabase;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.EventParticipant;
import com.galvotor.db.models.Tag;
import com.galvotor.db.models.User;
import com.galvotor.db.models.ZSyncResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;

import apistub.ApiServer;

/** Sync jobs against the API stand-in, storing into a conference database over JDBC (as DbDemo). */
public class SyncJobTest {
  private ApiServer server;
  /**
   * The same connection the helper writes through. count queries it directly, and closing it
   * discards the in-memory data.
   */
  private Connection connection;
  private AppConfigImpl config;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the server choose a free port, which url() reports.
    server = ApiServer.start(new File("stubs/api-data"), 0);
    // The property is set before the login below, which already goes through it.
    System.setProperty(Galvotor.API_URL_PROPERTY, server.url());

    connection = DriverManager.getConnection("jdbc:sqlite::memory:");
    JdbcDbHelper h = new JdbcDbHelper(connection, "conference");
    h.executeSqlStatements(ConferenceDatabase.CREATE_STATEMENTS);

    ApiConfigImpl apiConfig = new ApiConfigImpl();
    apiConfig.setEndpoint("https://demo.example");
    LoginForm form = new LoginForm();
    form.setEmail("user@demo.example");
    form.setPassword("YOUR_PASSWORD");
    UserDTO user = AuthUtils.login(Galvotor.getInstance(apiConfig), form);
    // Every job uses the token from login, so it must be on the API config before any job runs.
    apiConfig.setToken(user.token);

    SessionImpl session = new SessionImpl();
    session.setConferenceId(1305L);
    session.setUserId(user.id);
    config = new AppConfigImpl();
    config.setApiConfig(apiConfig);
    config.setSession(session);
    config.setDbHelper(h);
  }

  @After
  public void tearDown() throws Exception {
    System.clearProperty(Galvotor.API_URL_PROPERTY);
    server.stop();
    connection.close();
  }

  /**
   * The where clause is pasted in as raw SQL, so callers pass literal SQL, such as "1" to count
   * every row.
   */
  private int count(String table, String where) throws Exception {
    java.sql.ResultSet rs = connection.createStatement().executeQuery(
        "SELECT count(*) FROM " + table + " WHERE " + where);
    return rs.getInt(1);
  }

  @Test
  public void pagedSyncStoresEveryPageAndRecordsEachRun() throws Exception {
    // 3 users in pages of 2: pages 1, 2 and the empty page 3 are asked for.
    User.sync(config, "2099-01-01T00:00:00.000000Z");

    // All three users from the paged runs are stored.
    assertEquals(3, count("users", "1"));
    // Every page run writes its own sync_results row under the job's class name. Three pages
    // without errors therefore give three rows.
    assertEquals(3, count("sync_results", "sync_type = '" + SyncUsersJob.class.getName()
        + "' AND exception IS NULL"));
    // Only the empty last page downloads nothing.
    assertEquals(1, count("sync_results", "sync_type = '" + SyncUsersJob.class.getName()
        + "' AND download_count = 0"));
    assertNotNull(ZSyncResult.getLastUpdatedRecordTime(config, SyncUsersJob.class));

    // A user's tags are stored with their names, as the device user's list shows them.
    java.util.List<Tag> tags = Tag.findAllUserTags(config.getDbHelper(), 27046L);
    // Both tags of user 27046 come back with their names, in the order findAllUserTags returns
    // them.
    assertEquals("Biomaterials", tags.get(0).getName());
    assertEquals("Thin Films", tags.get(1).getName());

    // A meeting of the schedule keeps its participants, read back with their names and states.
    new SyncMyScheduleFromNetworkJob(config).execute();
    // Meetings are looked up under negative ids, as meeting 42 is under -42 in ScheduleListsTest.
    java.util.List<EventParticipant> participants = Event.findParticipants(config.getDbHelper(), -901L);
    java.util.List<String> seen = new java.util.ArrayList<>();
    for (EventParticipant participant : participants) {
      // Each entry joins name, state and type with spaces, which lets the check below match one
      // participant as a single string.
      seen.add(participant.getName() + " " + participant.getState() + " " + participant.getType());
    }
    assertEquals(2, seen.size());
    assertTrue(seen.contains("Ada Lovelace confirmed User"));
  }

  @Test
  public void failedCallRecordsTheExceptionAndStoresNothing() throws Exception {
    // With the server stopped, the sync call cannot get an answer.
    server.stop();
    SyncJob job = new SyncUsersJob(config, 1, null);
    try {
      // execute lets the GalvotorError escape, while run below records the failure without
      // throwing. Each call stores one exception row, which gives the count of 2.
      job.execute();
      fail("no server answered");
    } catch (GalvotorError expected) {
    }
    job.run();

    assertEquals(0, count("users", "1"));
    assertEquals(2, count("sync_results", "exception IS NOT NULL"));
    // Without a successful run there is no last updated record time.
    assertNull(ZSyncResult.getLastUpdatedRecordTime(config, SyncUsersJob.class));
  }

  @Test
  public void sinceSyncAsksOnlyForWhatIsNewer() throws Exception {
    // A full sync with no since value; its newest record time becomes the since value used next.
    new SyncUsersJob(config, 1, null).execute();
    String since = ZSyncResult.getLastUpdatedRecordTime(config, SyncUsersJob.class);
    assertEquals("2014-03-02T10:00:00.000000Z", since);

    // Emptying users ensures that the only rows left are the ones the second run downloads.
    connection.createStatement().execute("DELETE FROM users");
    SyncJob job = new SyncUsersJob(config, 1, since);
    job.execute();

    // Only one user is newer than since, and the count shows that user is neither 27046 nor
    // 413702.
    assertEquals(1, job.getDownloadCount());
    assertEquals(1, count("users", "_id NOT IN (27046, 413702)"));
  }
}
