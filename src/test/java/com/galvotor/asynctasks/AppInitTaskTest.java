/*
 * Runs the app's first start by calling AppInitTask.doInBackground on the test thread. The server
 * reads a copy of stubs/api-data in a TemporaryFolder. Each test copies the data and may edit
 * conferences.json or users.json or move a file aside, then starts the server, which sets the API
 * URL property; @After clears it and stops the server. Results are checked in two places. The
 * task's Result gives the success flag and the URL the app opens next. The Config holds the
 * conference id, the first-sync status, the per-step markers in user data and the rows in the
 * conference database.
 */
package com.galvotor.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.galvotor.api.Galvotor;
import com.galvotor.config.Config;
import com.galvotor.db.prefs.GlobalPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.stream.Stream;

import apistub.ApiServer;

/** The app's first start (AppInitTask) against the API stand-in serving conference 1305. */
@RunWith(RobolectricTestRunner.class)
public class AppInitTaskTest {

    /**
     * TemporaryFolder gives every test a fresh directory and deletes it afterwards, so edits to
     * the data never reach stubs/api-data or the next test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private File data;

    /** A copy of the example data, so a test may change what the server loads. */
    private void copyData() throws Exception {
        // Files.walk gives each directory before its contents, so folders exist before files are
        // copied into them. For example, stubs/api-data/conferences.json relativizes to
        // conferences.json and lands at data/conferences.json. The root itself relativizes to an
        // empty path and resolves to data, which already exists.
        Path from = new File("stubs/api-data").toPath();
        data = tmp.newFolder("api-data");
        try (Stream<Path> paths = Files.walk(from)) {
            // The cast turns the stream into an Iterable for the for-each loop; try-with-resources
            // closes the directory handles the walk holds open.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = data.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private void startServer() throws Exception {
        // The stand-in makes the conference database over JDBC; loading the driver here registers
        // the copy this test's class loader sees, whatever class loader registered one before.
        Class.forName("org.sqlite.JDBC");
        server = ApiServer.start(data, 0);
        System.setProperty(Galvotor.API_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(Galvotor.API_URL_PROPERTY);
        // The null check matters because @After also runs when a test fails before startServer,
        // for example inside copyData.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The whole file is read as UTF-8 and must hold a top-level JSON array, otherwise JSONArray
     * throws.
     */
    private JSONArray read(String name) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Overwrites the file in the copied data; the tests call it before startServer.
     */
    private void write(String name, JSONArray array) throws Exception {
        Files.write(new File(data, name).toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Config config() {
        return new Config(RuntimeEnvironment.getApplication());
    }

    private static AppInitTask.Result start(Config config) {
        // doInBackground runs synchronously here, so the Result and the Config state can be
        // asserted as soon as it returns; true and null are passed as they stand.
        return new AppInitTask(config, true, null).doInBackground();
    }

    @Test
    public void firstStartSyncsTheConferenceAndOpensItsHome() throws Exception {
        copyData();
        startServer();
        Config config = config();
        // MESSAGES_VIEW is stored as disabled first, so seeing it enabled afterwards shows the
        // stored list was replaced rather than merged.
        config.getPrefsManager().getPrefs("ACTION_TYPE_SETTINGS").putBoolean("MESSAGES_VIEW", false);

        AppInitTask.Result result = start(config);

        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
        assertEquals("https://localhost/conference/home", result.getResult());
        assertEquals(1305L, (long) config.getConferenceId());
        // The server's list of disabled action types replaces the stored one.
        assertTrue(config.isActionTypeEnabled("MESSAGES_VIEW"));
        assertFalse(config.isActionTypeEnabled("LEADERBOARD"));
        assertTrue(config.isFirstSyncComplete(1305));
        // Each finished step leaves the string "true" under its name in user data.
        assertEquals("true", config.getUserData("DbDownloadStep"));
        assertEquals("true", config.getUserData("SyncSurveysStep"));
        // The example data holds two leaderboard entries, so the sync must have stored both.
        assertEquals(2, config.getDbHelper().query("leaderboard", null, new HashMap<String, Object>()).getCount());
    }

    @Test
    public void signedInUsersFirstStartSyncsTheirDataToo() throws Exception {
        copyData();
        startServer();
        Config config = config();
        // Caches the example account's email and password for conference 1305, so the task signs
        // in and ends with user id 27046.
        GlobalPrefs.cacheAuthInfo(config.getPrefsManager(), "user@demo.example", "YOUR_PASSWORD", null, 1305);

        AppInitTask.Result result = start(config);

        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
        assertEquals("https://localhost/conference/home", result.getResult());
        assertEquals(27046L, (long) config.getUserId());
        assertTrue(config.isFirstSyncComplete(1305));
        assertTrue(config.getDbHelper().query("meeting_time_slots", null, new HashMap<String, Object>()).getCount() > 0);
    }

    @Test
    public void anAnonymousConferenceLinkOpensItsConference() throws Exception {
        copyData();
        startServer();
        Config config = config();
        // The link parameters carry conference_id as the string "1400". The task must switch to
        // 1400 even though the other tests end on 1305.
        GlobalPrefs.setBranchParams(config.getPrefsManager(), "{\"conference_id\": \"1400\"}");

        AppInitTask.Result result = start(config);

        assertEquals(1400L, (long) config.getConferenceId());
        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
    }

    @Test
    public void privateConferenceOpensLogin() throws Exception {
        copyData();
        JSONArray conferences = read("conferences.json");
        // Only conference 1305 is made non-public; every other entry is written back unchanged.
        for (int i = 0; i < conferences.length(); i++) {
            JSONObject conference = conferences.getJSONObject(i);
            if (conference.getLong("id") == 1305) {
                conference.put("is_public", false);
            }
        }
        write("conferences.json", conferences);
        startServer();
        Config config = config();

        AppInitTask.Result result = start(config);

        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
        assertEquals("https://localhost/login", result.getResult());
        // The task goes to login without finishing the first sync of 1305.
        assertFalse(config.isFirstSyncComplete(1305));
    }

    @Test
    public void userSettingPasswordIsSentToSetIt() throws Exception {
        copyData();
        JSONArray users = read("users.json");
        // Adds user 600001 in the setting_password state, with an empty membership object, which
        // the cached sign-in below uses.
        users.put(new JSONObject().put("id", 600001).put("email", "set@demo.example")
                .put("login_email", "set@demo.example").put("password", "secret-1")
                .put("current_state", "setting_password").put("membership", new JSONObject()));
        write("users.json", users);
        startServer();
        Config config = config();
        GlobalPrefs.cacheAuthInfo(config.getPrefsManager(), "set@demo.example", "secret-1", null, 1305);

        AppInitTask.Result result = start(config);

        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
        assertEquals("https://localhost/user/set_password", result.getResult());
    }

    @Test
    public void failingStepReportsItsErrorAndTheFirstSyncRunsAgain() throws Exception {
        copyData();
        File leaderboard = new File(data, "leaderboard.json");
        File aside = new File(data, "leaderboard.aside");
        // The assertion proves the file really moved; otherwise the step would not fail and the
        // test would check nothing.
        assertTrue(leaderboard.renameTo(aside));
        startServer();
        Config config = config();

        AppInitTask.Result failed = start(config);

        assertFalse(failed.isSuccess());
        assertTrue(failed.getResult() instanceof String);
        // After the failure the first-sync status is back to not started, while the theme step
        // that finished earlier stays marked as done.
        assertEquals(AppInitTask.SYNC_NOT_YET_STARTED, config.getFirstSyncStatus(1305));
        assertEquals("true", config.getUserData("SyncThemeStep"));

        // The server is stopped, the leaderboard file is put back and the server started again.
        // The same Config is kept, so the second run starts from whatever state the failed run
        // left.
        server.stop();
        assertTrue(aside.renameTo(leaderboard));
        startServer();
        AppInitTask.Result again = start(config);

        assertTrue(String.valueOf(again.getResult()), again.isSuccess());
        assertEquals("https://localhost/conference/home", again.getResult());
        assertTrue(config.isFirstSyncComplete(1305));
    }
}
