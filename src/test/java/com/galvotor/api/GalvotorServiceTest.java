/*
 * Signs in, creates users and runs the paged conference sync against one local ApiServer. The
 * server is shared by the whole class and serves the files under stubs/api-data. The system
 * property named by Galvotor.API_URL_PROPERTY is set to server.url() before any test runs and
 * cleared after the last one. Each test builds a new client from a fresh config, which still names
 * a fixed endpoint. The sync test writes into an in-memory SQLite database built from
 * GalvotorDatabase.CREATE_STATEMENTS.
 */
package com.galvotor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvotor.api.config.ApiConfigImpl;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.forms.UserForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.db.AppConfigImpl;
import com.galvotor.db.JdbcDbHelper;
import com.galvotor.db.SessionImpl;
import com.galvotor.db.gen.GalvotorDatabase;
import com.galvotor.db.jobs.SyncConferencesJob;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import apistub.ApiServer;

/** The API client against the API stand-in, reached through the host the app names. */
public class GalvotorServiceTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed rather than a fixed port, so the address is always read back from
        // server.url() instead of being built here.
        server = ApiServer.start(new File("stubs/api-data"), 0);
        System.setProperty(Galvotor.API_URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so later test classes in the same JVM
        // don't pick up an address nobody is listening on.
        System.clearProperty(Galvotor.API_URL_PROPERTY);
        server.stop();
    }

    /**
     * Returns a new config on every call, so a token given to one client never carries over to
     * another; tests pass null wherever no sign-in has happened yet.
     */
    private static ApiConfigImpl config(String token) {
        ApiConfigImpl config = new ApiConfigImpl();
        config.setEndpoint("https://my.eventhost.example");
        config.setToken(token);
        return config;
    }

    private static Galvotor client(String token) {
        return Galvotor.getInstance(config(token));
    }

    private static LoginForm form(String email, String password) {
        LoginForm form = new LoginForm();
        form.setEmail(email);
        form.setPassword(password);
        return form;
    }

    /**
     * The example account signs in as user 27046, with a token, its password and an authorized
     * state. A wrong password must raise a GalvotorError that reports itself as unauthorized.
     */
    @Test
    public void signInGivesTokenAndWrongPasswordIsUnauthorized() {
        UserDTO user = AuthUtils.login(client(null), form("user@demo.example", "YOUR_PASSWORD"));
        assertEquals(27046, user.id);
        assertNotNull(user.token);
        assertEquals("YOUR_PASSWORD", user.password);
        assertTrue(user.isStateAuthorized());

        try {
            AuthUtils.login(client(null), form("user@demo.example", "wrong"));
            // Reached only if the second login returns normally, so a wrong password that is
            // accepted fails the test.
            fail();
        } catch (GalvotorError e) {
            assertTrue(e.isUnauthorizedError());
        }
    }

    @Test
    public void allConferencePagesAreSyncedUpToTheEmptyOne() throws Exception {
        // An in-memory SQLite database exists only as long as this connection, so the tables are
        // created on it and it is closed at the end.
        Connection conn = DriverManager.getConnection("jdbc:sqlite::memory:");
        JdbcDbHelper h = new JdbcDbHelper(conn, "galvotor");
        h.executeSqlStatements(GalvotorDatabase.CREATE_STATEMENTS);
        SessionImpl session = new SessionImpl();
        session.setNativeAppConferenceId(1305L);
        AppConfigImpl appConfig = new AppConfigImpl();
        appConfig.setApiConfig(config(null));
        appConfig.setSession(session);
        appConfig.setDbHelper(h);

        // Page size 2: pages of 2 and 1, then the empty page that ends the loop.
        SyncConferencesJob job = new SyncConferencesJob(appConfig, null);
        job.execute();
        // Both the job's own count and the table count must be 3, which is 2 rows from the first
        // page plus 1 from the second.
        assertEquals(3, job.getDownloadCount());
        ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM conferences");
        rs.next();
        assertEquals(3, rs.getInt(1));
        conn.close();
    }

    @Test
    public void createdUserComesBackAndCanSignIn() {
        UserForm form = new UserForm();
        form.setFirstName("Cal");
        form.setLastName("Created");
        form.setEmail("cal@demo.example");
        form.setPassword("cal-secret");
        UserDTO created = client(null).getService().createUser(form.getBody()).body();

        // The lookup is made with the token from the account just created, so it checks that token
        // as well as the stored user.
        UserDTO found = client(created.token).getService().user(null, "cal@demo.example").body();
        assertEquals(created.id, found.id);
        assertEquals("Cal", found.firstName);
        // Signing in with the new password must return the created id, so creating the account
        // also set its login.
        assertEquals(created.id, AuthUtils.login(client(null), form("cal@demo.example", "cal-secret")).id);
    }
}
