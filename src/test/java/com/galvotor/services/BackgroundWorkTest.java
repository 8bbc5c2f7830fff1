package com.galvotor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.config.Config;
import com.galvotor.config.Session;
import com.galvotor.dbext.GalvotorSQLiteOpenHelper;
import com.galvotor.syncadapters.BaseSyncAdapter;
import com.galvotor.syncadapters.ConferenceSyncAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import apistub.ApiServer;

/** Pushes, syncs, the account authenticator and the notification sync, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private static final String AUTHORITY = "com.galvotor.mrsspring14.contentproviders.ConferenceProvider";
    private static final long CONFERENCE_ID = 1305;
    private static ApiServer server;

    private Context context;
    private Config config;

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

    /** Signs in as the app does and marks the conference's first sync done. */
    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        config = new Config(context);
        LoginForm form = new LoginForm();
        form.setEmail("user@demo.example");
        form.setPassword("YOUR_PASSWORD");
        UserDTO user = AuthUtils.login(config.galvotorClientForHost("my.eventhost.example"), form);
        assertTrue(Session.login(config, user));
        config.setFirstSyncStatus(CONFERENCE_ID, 2);
    }

    /** The galvotor database's helper is shared by all tests; the next test starts it empty. */
    @After
    public void resetDatabase() {
        GalvotorSQLiteOpenHelper.getInstance(context).resetDatabase();
    }

    @Test
    public void translationSyncRunsItsJobAgainstTheApi() {
        assertEquals("", config.t("actions_yes"));
        Bundle extras = new Bundle();
        extras.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1000);
        new ConferenceSyncAdapter(context, true).onPerformSync(config.getAccount(), extras, AUTHORITY, null,
                new SyncResult());
        assertEquals("Yes", new Config(context).t("actions_yes"));
    }

    @Test
    public void periodicSyncWaitsForItsStartTime() {
        Bundle extras = new Bundle();
        extras.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1000);
        extras.putBoolean(BaseSyncAdapter.PERIODIC_SYNC_KEY, true);
        extras.putLong(BaseSyncAdapter.MIN_SYNC_START_KEY, System.currentTimeMillis() + 60000);
        new ConferenceSyncAdapter(context, true).onPerformSync(config.getAccount(), extras, AUTHORITY, null,
                new SyncResult());
        assertEquals("", config.t("actions_yes"));
    }

    @Test
    public void notificationSyncRecordsItsStatus() {
        Intent intent = new Intent(context, NotificationSyncService.class);
        intent.putExtra(NotificationSyncService.CONFERENCE_ID_KEY, CONFERENCE_ID);
        Robolectric.buildService(NotificationSyncService.class).create().get().onHandleWork(intent);
        Config conference = new Config(context, CONFERENCE_ID);
        assertEquals("2", conference.getUserData("notification_sync_status"));
        assertTrue(Long.parseLong(conference.getUserData("notification_sync_timestamp")) > 0);
        assertFalse(conference.isNotificationSyncRequired());
        assertEquals("[]", ShadowLog.getLogsForTag("NotificationSyncService").toString());
    }
}
