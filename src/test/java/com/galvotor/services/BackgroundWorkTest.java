package com.galvotor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.galvotor.AppStart;
import com.galvotor.activities.AuthenticatorActivity;
import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.dto.NotificationSettingDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.config.Config;
import com.galvotor.config.Session;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Meeting;
import com.galvotor.db.models.NotificationSetting;
import com.galvotor.syncadapters.BaseSyncAdapter;
import com.galvotor.syncadapters.ConferenceSyncAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import apistub.ApiServer;

/** Pushes, syncs, the account authenticator and the notification sync, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * The content authority whose sync extras and syncable flag the push tests read for the
     * signed-in account.
     */
    private static final String AUTHORITY = "com.galvotor.mrsspring14.contentproviders.ConferenceProvider";
    /**
     * The conference that every push names and whose settings the tests read back.
     */
    private static final long CONFERENCE_ID = 1305;
    /**
     * Static because the server is started once before all tests and stopped after the last one.
     */
    private static ApiServer server;

    private Context context;
    private Config config;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stop(server);
    }

    /**
     * Signs in as the app does and marks the conference's first sync done. JobIntentService keeps
     * each service's job queue, with an earlier test's JobScheduler, in a static map: it is emptied.
     */
    @Before
    public void signIn() throws Exception {
        // The name must match JobIntentService's private static field. If it differs,
        // getDeclaredField throws and every test fails during setup.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        context = RuntimeEnvironment.getApplication();
        config = new Config(context);
        LoginForm form = new LoginForm();
        form.setEmail("user@demo.example");
        form.setPassword("YOUR_PASSWORD");
        UserDTO user = AuthUtils.login(config.galvotorClientForHost("my.eventhost.example"), form);
        assertTrue(Session.login(config, user));
        config.setFirstSyncStatus(CONFERENCE_ID, 2);
    }

    private static Intent push(String resource, String alert) {
        // sendBroadcast reaches the app's receiver only if this action and category match its
        // filter, which the pending-job check below confirms.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.galvotor");
        // The id is sent as a string, while the sync extras checked later hold it as a long.
        intent.putExtra(GcmIntentService.CONFERENCE_ID, Long.toString(CONFERENCE_ID));
        intent.putExtra(GcmIntentService.RESOURCE, resource);
        intent.putExtra(GcmIntentService.ALERT, alert);
        return intent;
    }

    /** The receiver queues the push for GcmIntentService, which then handles it. */
    private void receive(Intent intent) {
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling first means the pending job found below can only have been queued by this
        // broadcast.
        jobs.cancelAll();
        context.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receiver, which queues the job.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(jobs.getPendingJob(GcmIntentService.JOB_ID));
        // Calls onHandleWork on a newly created service, so the handling runs synchronously on the
        // test thread.
        Robolectric.buildService(GcmIntentService.class).create().get().onHandleWork(intent);
    }

    @Test
    public void pushesRequestTheirSyncTypeOrChangeTheAccount() {
        // Each resource pairs by index with the expected sync type in types, so both arrays must
        // keep the same length and order.
        String[] resources = {"/message/1", "/role/contacts", "/user/member/7", "/meeting/9", "/core",
                "/notification/myfeed", "/map", "/admin/banner", "/admin/translation", "/actions/disabled",
                "/admin/feature", "/role/exhibitors", "/notification/updates",
                "/notification/deletes", "/notification/mine_summarized", "/actions", "/meeting/rsvp/9"};
        // For example, "/message/1" must request type 700 and "/core" type 1, while
        // "/role/contacts" and "/user/member/7" both give 500.
        int[] types = {700, 500, 500, 800, 1, 900, 600, 1200, 1000, 1100, 601, 301, 1400, 1500, 1300, 1700, 400};
        for (int i = 0; i < resources.length; i++) {
            receive(push(resources[i], null));
            // The status keeps the extras of the latest sync requested for this account and
            // authority, so each loop pass reads the sync requested by its own push.
            Bundle extras = ShadowContentResolver.getStatus(config.getAccount(), AUTHORITY).syncExtras;
            // The resource is the assertion message, so a failure names the push that went wrong.
            assertEquals(resources[i], types[i], extras.getInt(BaseSyncAdapter.SYNC_TYPE_KEY));
            assertEquals(CONFERENCE_ID, extras.getLong(BaseSyncAdapter.CONFERENCE_ID_KEY));
        }

        receive(push("/disable_sync", null));
        // These two pushes set the authority's syncable flag to 0 and then 1, and the test reads
        // that flag rather than sync extras.
        assertEquals(0, ContentResolver.getIsSyncable(config.getAccount(), AUTHORITY));
        receive(push("/enable_sync", null));
        assertEquals(1, ContentResolver.getIsSyncable(config.getAccount(), AUTHORITY));

        Config conference = new Config(context, CONFERENCE_ID);
        // The status is forced to 1 first so that the push's reset to 2 can be seen.
        conference.setUserData("notification_sync_status", "1");
        receive(push("/reset_sync_status", null));
        assertEquals("2", conference.getUserData("notification_sync_status"));
        // The reset also sets the stored timestamp back to "0".
        assertEquals("0", conference.getUserData("notification_sync_timestamp"));
    }

    @Test
    public void pushWithAlertShowsItsNotification() {
        receive(push("/message/1", "You have a new message"));
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("/message/1".hashCode());
        assertEquals("You have a new message", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void scheduledEventAlarmShowsTheEventNotification() throws Exception {
        EventDTO event = new EventDTO();
        event.id = 11;
        event.title = "Keynote";
        // Start and finish lie far in the future, so the alarm is still ahead whenever the test
        // runs.
        event.start = "2099-04-21T09:00:00.000000Z";
        event.finish = "2099-04-21T10:00:00.000000Z";
        Event.createOrUpdate(config.getDbHelper(), event);
        DbHelper h = config.getDbHelper();
        ColumnValues mine = h.newColumnValues();
        // Adds a my_items row for event 11 with type id 4, next to the event row created above.
        mine.put("z_id", 11);
        mine.put("z_type_id", 4);
        DbOperation insert = DbOperation.newInsert("my_items");
        insert.setColumnValues(mine);
        h.processInsertOperation(insert);
        NotificationSettingDTO setting = new NotificationSettingDTO();
        setting.delivery = NotificationSetting.PUSH_DELIVERY;
        setting.notificationType = "EVENT_ALERT";
        // The setting is written to the "galvotor" database, not the conference database used
        // above, and turns on push delivery for EVENT_ALERT.
        NotificationSetting.createOrUpdate(config.getDbHelper("galvotor"), Collections.singletonList(setting));

        config.getMyScheduleAlarmHelper().scheduleAllAlarms();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Only the earliest scheduled alarm is used. Its saved intent is read before firing so the
        // handler can get the same action and data.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        Intent alarm = shadowOf(next.operation).getSavedIntent();
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        alarms.fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(jobs.getPendingJob(MyScheduleAlarmService.JOB_ID));
        Robolectric.buildService(MyScheduleAlarmService.class).create().get()
                .onHandleWork(new Intent(alarm.getAction(), alarm.getData()));

        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MyScheduleAlarmService.EVENT_ALERT_NOTIFICATION_ID);
        // The event's title becomes the notification text.
        assertEquals("Keynote", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void authenticatorGivesTokenOrAsksForSignIn() throws Exception {
        Authenticator authenticator = new Authenticator(context);
        // With the stored password valid, the authenticator returns a non-empty token for this
        // token type.
        Bundle result = authenticator.getAuthToken(null, config.getAccount(), "com.galvotor.mrsspring14", null);
        assertFalse(result.getString(AccountManager.KEY_AUTHTOKEN).isEmpty());

        // With a wrong stored password the token request cannot succeed, so the reply must carry a
        // sign-in intent instead.
        config.setPassword("wrong");
        result = authenticator.getAuthToken(null, config.getAccount(), "com.galvotor.mrsspring14", null);
        assertNull(result.getString(AccountManager.KEY_AUTHTOKEN));
        Intent signIn = result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in intent carries request_type 2, and the next line shows the rejected password
        // was cleared from the config.
        assertEquals(2, signIn.getIntExtra("request_type", 0));
        assertNull(config.getPassword());
    }

    @Test
    public void translationSyncRunsItsJobAgainstTheApi() {
        // Before any translation sync, this key translates to an empty string.
        assertEquals("", config.t("actions_yes"));
        Bundle extras = new Bundle();
        extras.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1000);
        // Runs the adapter on the test thread with sync type 1000, the same type the
        // "/admin/translation" push requests.
        new ConferenceSyncAdapter(context, true).onPerformSync(config.getAccount(), extras, AUTHORITY, null,
                new SyncResult());
        // A new Config reads the translation, so the result does not come from the instance
        // created before the sync.
        assertEquals("Yes", new Config(context).t("actions_yes"));
    }

    @Test
    public void periodicSyncWaitsForItsStartTime() {
        Bundle extras = new Bundle();
        extras.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1000);
        extras.putBoolean(BaseSyncAdapter.PERIODIC_SYNC_KEY, true);
        // The minimum start is one minute ahead, so this periodic run does no fetch and the
        // translation stays empty.
        extras.putLong(BaseSyncAdapter.MIN_SYNC_START_KEY, System.currentTimeMillis() + 60000);
        new ConferenceSyncAdapter(context, true).onPerformSync(config.getAccount(), extras, AUTHORITY, null,
                new SyncResult());
        assertEquals("", config.t("actions_yes"));
    }

    /** The stand-in's notification deletes meeting 901 of the user's schedule. */
    @Test
    public void notificationSyncProcessesNotificationsAndRecordsItsStatus() throws Exception {
        // Syncs the schedule first so that meeting 901 exists locally, under id -901, in the
        // accepted state.
        Event.syncMySchedule(config.getAppConfig(), DateUtils.getCurrentTime());
        assertEquals("accepted", Event.findById(config.getDbHelper(), -901).getAttendeeState());
        Intent intent = new Intent(context, NotificationSyncService.class);
        intent.putExtra(NotificationSyncService.CONFERENCE_ID_KEY, CONFERENCE_ID);
        Robolectric.buildService(NotificationSyncService.class).create().get().onHandleWork(intent);
        Config conference = new Config(context, CONFERENCE_ID);
        assertEquals("2", conference.getUserData("notification_sync_status"));
        assertTrue(Long.parseLong(conference.getUserData("notification_sync_timestamp")) > 0);
        assertFalse(conference.isNotificationSyncRequired());
        // An empty log for the service's tag shows the run logged nothing, which the status checks
        // alone would not catch.
        assertEquals("[]", ShadowLog.getLogsForTag("NotificationSyncService").toString());
        // The state moves from accepted to cancelled, so the notification was applied to local
        // data as well as recorded.
        assertEquals(Meeting.CANCELLED, Event.findById(config.getDbHelper(), -901).getAttendeeState());
    }
}
