/*
 * Signs in the example user against a local ApiServer, then calls one task's doInBackground
 * synchronously and checks both its Result and what was stored on the device. @Before copies
 * stubs/api-data into a temp folder and moves event 101 in events.json to a day from now, lasting
 * one hour. It then starts the server and sets the API URL property, and @After undoes both. The
 * schedule test relies on that shift, since it expects alarms for event 101 only.
 */
package com.galvotor.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.PostDTO;
import com.galvotor.config.Config;
import com.galvotor.db.models.Post;
import com.galvotor.db.models.Recommendation;
import com.galvotor.steps.SetupAppStateStep;
import com.galvotor.util.LoginHelper;

import org.junit.After;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Stream;

import apistub.ApiServer;

/** A signed-in user's tasks against the API stand-in: posting, answering a recommendation, refreshing the schedule. */
@RunWith(RobolectricTestRunner.class)
public class UserTasksTest {

    /**
     * HOUR is 3,600,000 ms, computed in int and then widened. DAY is 24 of those, 86,400,000 ms.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private static final long DAY = 24 * HOUR;

    private ApiServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The example data, with session 101 (in the user's schedule) moved to tomorrow. */
    @Before
    public void startServer() throws Exception {
        Path from = new File("stubs/api-data").toPath();
        File data = tmp.newFolder("api-data");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        File eventsFile = new File(data, "events.json");
        JSONArray events = new JSONArray(new String(Files.readAllBytes(eventsFile.toPath()), StandardCharsets.UTF_8));
        // The pattern writes milliseconds followed by a literal 000 and Z, giving six fractional
        // digits such as 2030-01-01T09:30:00.123000Z. The formatter is set to UTC so the literal Z
        // matches the time written.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS000'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getLong("id") == 101) {
                // Only event 101 is changed: it starts one day from now and finishes one hour
                // after that.
                events.getJSONObject(i).put("start", iso.format(new Date(System.currentTimeMillis() + DAY)));
                events.getJSONObject(i).put("finish", iso.format(new Date(System.currentTimeMillis() + DAY + HOUR)));
            }
        }
        Files.write(eventsFile.toPath(), events.toString().getBytes(StandardCharsets.UTF_8));

        // The driver class is loaded before the server starts, so the JDBC driver is registered
        // before the server opens its database.
        Class.forName("org.sqlite.JDBC");
        server = ApiServer.start(data, 0);
        System.setProperty(Galvotor.API_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(Galvotor.API_URL_PROPERTY);
        server.stop();
    }

    /**
     * SetupAppStateStep runs before the login. The login is asserted here, so a refused sign-in
     * stops the test at once instead of showing up later as a task failure.
     */
    private static Config signIn() throws Exception {
        Config config = new Config(RuntimeEnvironment.getApplication());
        new SetupAppStateStep(config).execute();
        assertTrue(new LoginHelper(config, "user@demo.example", "YOUR_PASSWORD").performLogin().isSuccess());
        return config;
    }

    @Test
    public void newPostWithACameraPhotoIsCreatedOnTheServerAndStored() throws Exception {
        Config config = signIn();
        Post post = new Post();
        post.setType("Posts::Status");
        post.setContent("Hello from the plenary");
        post.setNewRecord(true);
        // A camera capture arrives as a file:// URI, which has no content type.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tmp.jpg");
        // The photo only needs a few bytes on disk; its content is not checked.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        post.setImageUri(Uri.fromFile(photo).toString());

        DataSyncTask.Result result = new SyncPostToNetworkTask(config, post).doInBackground();

        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
        // The stored post is looked up by the id in the server's PostDTO, so the local row must be
        // keyed by the server id.
        Post stored = Post.findById(config.getDbHelper(), ((PostDTO) result.getResult()).id);
        assertEquals("Hello from the plenary", stored.getContent());
        // Only the file name is checked, since the stored URI may point to another directory.
        assertTrue(stored.getImageUri(), stored.getImageUri().endsWith("/tmp.jpg"));
    }

    @Test
    public void rejectingARecommendationStoresItsNewState() throws Exception {
        Config config = signIn();

        // The arguments are recommendation 801 and true; the checks below expect the state
        // "rejected".
        DataSyncTask.Result result = new UpdateRecommendationTask(config, 801, true).doInBackground();

        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
        assertEquals("rejected", ((Recommendation) result.getResult()).currentState);
        // Both the returned object and the row read back from the database must show the new
        // state.
        assertEquals("rejected", Recommendation.findById(config.getDbHelper(), 801).currentState);
    }

    @Test
    public void refreshingMyScheduleSetsAlarmsForItsStartAndFinish() throws Exception {
        Config config = signIn();
        // Events are synced first, so event 101 with its shifted times is stored before the
        // schedule refresh looks at it.
        new SyncEventsTask(config).doInBackground();

        new SyncMyScheduleTask(config).doInBackground();

        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // Two alarms are expected, one for the start of event 101 and one for its finish.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Each alarm's saved intent carries the event id and the conference id as query
            // parameters of its data URI.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("101", intent.getData().getQueryParameter("id"));
            assertEquals("1305", intent.getData().getQueryParameter("current_conference_id"));
        }
    }
}
