/*
 * Robolectric tests that start the stub API server with AppStart, launch the app, then drive
 * account and meeting screens by typing into views and clicking. Each test checks the outcome
 * through the server's own API or through the texts a screen renders. Each test stores the server
 * in the field before doing anything else, and the @After method stops it, so a failing test still
 * shuts it down. AppStart.settle follows every click that starts network or background work, so
 * the assertions see the finished state. The private helpers fill an EditText by id, build a
 * GalvotorService from a screen's API config, and write raw column values into the local database.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.FlowActivity;
import com.galvotor.activities.LoginHelpActivity;
import com.galvotor.activities.UserEditActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.EventDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.Event;
import com.galvotor.util.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import apistub.ApiServer;

/**
 * Account screens: sign-up, login help and the user editor reach the stand-in; the meetings
 * list shows a meeting and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    /**
     * Set by each test when it starts the server; read only by stopServer.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    /**
     * Casts the found view to EditText, so the id must name an EditText in the screen's layout.
     * Any other id fails with a ClassCastException or a NullPointerException.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Builds the service from the screen's own API config, so calls reach the same server the
     * screen used. The assertions therefore read the server's state rather than what the screen
     * cached.
     */
    private static GalvotorService service(BaseActivity screen) {
        return Galvotor.getInstance(screen.getConfig().getAppConfig().getApiConfig()).getService();
    }

    @Test
    public void aNewAccountSignsUpAndCanSignIn() throws Exception {
        // Uses the private-conference copy of the data, so the launch lands on the onboarding flow
        // that the cast to FlowActivity needs.
        server = AppStart.startStandIn(StartTest.privateData());
        FlowActivity flow = (FlowActivity) AppStart.launch();
        type(flow, R.id.email, "grace@demo.example");
        flow.findViewById(R.id.continue_btn).performClick();
        AppStart.settle();
        // The email typed on the first step must be carried into the sign-up step's email field.
        assertEquals("grace@demo.example", ((EditText) flow.findViewById(R.id.email)).getText().toString());
        type(flow, R.id.first_name, "Grace");
        type(flow, R.id.last_name, "Hopper");
        type(flow, R.id.password, "cobol1959");
        flow.findViewById(R.id.submit_btn).performClick();
        AppStart.settle();
        // A non-null user id shows that sign-up left a signed-in user. The login below then proves
        // the new credentials work on the server and map to that same id.
        Long id = flow.getConfig().getUserId();
        assertTrue(id != null);
        Map<String, Object> form = new HashMap<>();
        form.put("email", "grace@demo.example");
        form.put("password", "cobol1959");
        assertEquals(id.longValue(), service(flow).login(form).body().id);
    }

    /**
     * Builds a fresh LoginHelpActivity on each call, so each address is judged on its own screen.
     * The screen finishes only when the server accepts the reset request.
     */
    private LoginHelpActivity askForReset(String email) throws InterruptedException {
        LoginHelpActivity screen = Robolectric.buildActivity(LoginHelpActivity.class).setup().get();
        type(screen, R.id.login_help_email, email);
        screen.findViewById(R.id.request_reset_password_button).performClick();
        AppStart.settle();
        return screen;
    }

    @Test
    public void loginHelpAsksTheServerForAReset() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        AppStart.launch();
        // The stand-in refuses an address no account uses, so only a known one closes the screen.
        assertFalse(askForReset("nobody@demo.example").isFinishing());
        assertTrue(askForReset("user@demo.example").isFinishing());
    }

    @Test
    public void theUserEditorStoresTheNameOnTheServer() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        AppStart.launch();
        // The home screen returned after signing in supplies the fragment manager and config used
        // to build the editor's route.
        BaseActivity home = (BaseActivity) AppStart.signInAndRestart();
        // The editor's route, from a router that one of the home screen's fragments builds.
        Intent edit = new Router(home.getSupportFragmentManager().getFragments().get(0), home.getConfig()).getUserEditIntent();
        // Building the editor from the router's intent gives it the extras the app itself would
        // pass.
        UserEditActivity editor = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
        type(editor, R.id.first_name, "Augusta");
        editor.findViewById(R.id.user_editor_submit_button).performClick();
        AppStart.settle();
        assertTrue(editor.isFinishing());
        // Reads user 27046 back from the server rather than from the local database, so the
        // assertion proves the edit was sent.
        assertEquals("Augusta", service(home).user(27046L, null).body().firstName);
    }

    /**
     * Takes alternating column names and values. A String value is stored as text, and any other
     * value must be a Number and is stored as a long; for example ("is_meeting", 1,
     * "attendee_state", "accepted") puts 1L and the text. An odd count throws
     * ArrayIndexOutOfBoundsException at the last name, and a value that is not a Number throws
     * ClassCastException.
     */
    private static void write(DbHelper db, DbOperation op, Object... columnsAndValues) throws Exception {
        ColumnValues values = db.newColumnValues();
        // Steps by two, so i always points at a name and i + 1 at its value.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof String) {
                values.put((String) columnsAndValues[i], (String) value);
            } else {
                values.put((String) columnsAndValues[i], ((Number) value).longValue());
            }
        }
        op.setColumnValues(values);
        // Passes the operation's own table name, so the same helper serves the update on events
        // and the replace on my_items.
        db.processOperation(op, op.getTableName());
    }

    @Test
    public void theMeetingsListShowsAMeetingAndOpensIt() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        AppStart.launch();
        BaseActivity home = (BaseActivity) AppStart.signInAndRestart();
        DbHelper db = home.getConfig().getDbHelper();
        EventDTO meeting = new EventDTO();
        meeting.id = 9101L;
        meeting.title = "Quill meeting";
        meeting.start = "2014-04-21T14:00:00.000000Z";
        meeting.finish = "2014-04-21T15:00:00.000000Z";
        // createOrUpdate stores event 9101 from the DTO. The two writes below then set is_meeting
        // and attendee_state on that row and add a my_items row with z_type_id 4 for it, and the
        // test relies on this data to make the meetings list show the event.
        Event.createOrUpdate(db, meeting);
        DbOperation update = DbOperation.newUpdate("events");
        // Limits the update to the event row just stored.
        update.setSelection("_id = ?", 9101L);
        write(db, update, "is_meeting", 1, "attendee_state", "accepted");
        write(db, DbOperation.newReplace("my_items"), "z_id", 9101, "z_type_id", 4);

        ZFragmentActivity screen = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getMeetingsIntent()).setup().get();
        AppStart.settle();
        // The meetings screen's current fragment must be a ListFragment for this cast to succeed.
        ListView rows = ((ListFragment) screen.getCurrentFragment()).getListView();
        // tapRow clicks the row whose texts include the title and returns the intent that click
        // started; that intent then opens the detail screen.
        Intent detail = AppStart.tapRow(rows, "Quill meeting");
        ZFragmentActivity opened = Robolectric.buildActivity(ZFragmentActivity.class, detail).setup().get();
        AppStart.settle();
        assertTrue(AppStart.visibleTexts(opened.getWindow().getDecorView()).contains("Quill meeting"));
    }
}
