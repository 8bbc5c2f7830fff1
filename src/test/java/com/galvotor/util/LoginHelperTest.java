package com.galvotor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvotor.api.Galvotor;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.config.Config;
import com.galvotor.steps.SetupAppStateStep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import apistub.ApiServer;

/** Signing in from the login screen (LoginHelper) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        Class.forName("org.sqlite.JDBC");
        // Port 0 lets the system pick a free port, and server.url() then reports the address
        // actually used.
        server = ApiServer.start(new File("stubs/api-data"), 0);
        System.setProperty(Galvotor.API_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Clearing the property keeps later tests from pointing at a server that has stopped.
        System.clearProperty(Galvotor.API_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        Config config = new Config(RuntimeEnvironment.getApplication());
        // App state is set up first so the refusal can be checked against a config that is still
        // anonymous.
        new SetupAppStateStep(config).execute();

        DataSyncTask.Result refused = new LoginHelper(config, "user@demo.example", "wrong").performLogin();

        assertFalse(refused.isSuccess());
        // A refused login returns a String result instead of user data.
        assertTrue(refused.getResult() instanceof String);
        assertTrue(config.isAnonymousUser());

        DataSyncTask.Result result = new LoginHelper(config, "user@demo.example", "YOUR_PASSWORD").performLogin();

        // The result is the assertion message, so a failed sign-in shows what came back.
        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
        assertFalse(config.isAnonymousUser());
        assertEquals(27046L, (long) config.getUserId());
        assertEquals(1305L, (long) config.getConferenceId());
        assertTrue(config.isAuthorized());
    }
}
