/*
 * Robolectric tests that each start from the app exactly as its launch leaves it. The @Before
 * method starts the stub API server from stubs/api-data and launches the app, keeping the first
 * screen as home, and @After stops the server. Tests build further screens from intents produced
 * by home's Router or recorded through AppStart.started after a click. They settle background
 * work, then check rendered texts, dialogs, fragments or the server's state. Several tests sign in
 * through LoginActivity first, and one stops the server mid-test so that an action is left failed.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.LoginActivity;
import com.galvotor.activities.MapActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.activities.MessageComposeActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.MenuItemDTO;
import com.galvotor.api.dto.MessageDTO;
import com.galvotor.db.models.Post;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.db.models.actions.MessageArchive;
import com.galvotor.fragments.AboutDialogFragment;
import com.galvotor.fragments.ExhibitorListFragment;
import com.galvotor.fragments.SettingsFragment;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.fragments.LogoutConfirmationDialogFragment;
import com.galvotor.fragments.SessionListFragment;
import com.galvotor.fragments.ui_sections.EventSectionFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

/**
 * The screens' jobs, each from the app as its start leaves it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
    /**
     * Set in start before every test and stopped in stopServer; pendingActionsNameTheirType also
     * stops it early.
     */
    private ApiServer server;
    /**
     * The first screen of the launch, cast to BaseActivity; every test draws its config and router
     * from it.
     */
    private BaseActivity home;

    @Before
    public void start() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        home = (BaseActivity) AppStart.launch();
    }

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    @Test
    public void sessionListShowsItsRowsAndOpensOne() throws Exception {
        // Built from the router's sessions intent, so the current fragment must be a
        // SessionListFragment.
        ZFragmentActivity screen = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getSessionsIntent()).setup().get();
        SessionListFragment list = (SessionListFragment) screen.getCurrentFragment();
        // Asks the list to load its data, and settle then waits for that load so the row count
        // below is final.
        list.refreshData();
        AppStart.settle();
        ListView rows = list.getListView();
        // The stub data yields exactly two sessions.
        assertEquals(2, rows.getCount());
        assertTrue(AppStart.visibleTexts(rows).contains("Opening Plenary"));

        // Clicking the first row starts an intent whose fragment_class extra names the event
        // section fragment.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Intent detail = AppStart.started();
        assertEquals(EventSectionFragment.class.getName(), detail.getStringExtra("fragment_class"));
        Activity event = Robolectric.buildActivity(ZFragmentActivity.class, detail).setup().get();
        AppStart.settle();
        assertTrue(AppStart.visibleTexts(event.getWindow().getDecorView()).contains("Welcome and keynote."));
    }

    @Test
    public void exhibitorListShowsItsRowsByNameAndOpensOne() throws Exception {
        // getIntent takes the fragment class, no arguments and the title shown on the screen.
        ZFragmentActivity screen = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getIntent(ExhibitorListFragment.class.getName(), null, "Exhibitors")).setup().get();
        AppStart.settle();
        ListView rows = ((ExhibitorListFragment) screen.getCurrentFragment()).getListView();
        assertTrue(AppStart.visibleTexts(rows).contains("Acme Instruments"));

        // Rows are ordered by name, so the first row is the exhibitor whose detail text is checked
        // below.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Activity exhibitor = Robolectric.buildActivity(ZFragmentActivity.class, AppStart.started()).setup().get();
        AppStart.settle();
        assertTrue(AppStart.visibleTexts(exhibitor.getWindow().getDecorView()).contains("Microscopes."));
    }

    /**
     * Robolectric runs no page script, so the page's lookup is run here: on what MapActivity gives
     * the page (Map.getJson, Map.getSelectedFeatureId), by the key that assets/map/viewer.html reads.
     */
    @Test
    public void aBoothOpensItsMapWithItsFeatureListedAndMarked() throws Exception {
        // Reaches the exhibitor's detail by tapping its row, the same way the list test does.
        ZFragmentActivity exhibitors = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getIntent(ExhibitorListFragment.class.getName(), null, "Exhibitors")).setup().get();
        AppStart.settle();
        Activity exhibitor = Robolectric.buildActivity(ZFragmentActivity.class,
                AppStart.tapRow(((ExhibitorListFragment) exhibitors.getCurrentFragment()).getListView(), "Acme Instruments"))
                .setup().get();
        AppStart.settle();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText also matches views whose text only contains the label, ignoring case.
        // The loop below therefore clicks only views whose text equals the booth_other label
        // exactly.
        exhibitor.getWindow().getDecorView().findViewsWithText(found, home.getConfig().t(R.string.booth_other),
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(home.getConfig().t(R.string.booth_other))) {
                view.performClick();
            }
        }
        AppStart.settle();
        // The click opens an alert dialog listing booths. Clicking its first item starts
        // MapActivity, whose intent AppStart.started returns.
        ListView booths = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        booths.performItemClick(booths.getChildAt(0), 0, 0);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, AppStart.started()).setup().get();

        // Checks that the page reads the features_json key, so the lookup below follows the same
        // key the page uses.
        String page = new String(Files.readAllBytes(Paths.get("src/main/assets/map/viewer.html")), StandardCharsets.UTF_8);
        assertTrue(page.contains("source.features_json"));
        List<String> listed = new ArrayList<>();
        String marked = null;
        // Walks each data source in the map JSON and skips sources without features_json. That
        // value is itself a JSON string, so it is parsed a second time to reach the feature list.
        // Every feature's name is collected, and the one whose id equals the selected feature id
        // is marked.
        for (JsonElement source : new JsonParser().parse(map.getJson()).getAsJsonObject().getAsJsonArray("data_sources")) {
            JsonElement stored = source.getAsJsonObject().get("features_json");
            if (stored != null) {
                for (JsonElement feature : new JsonParser().parse(stored.getAsString()).getAsJsonObject().getAsJsonArray("features")) {
                    String name = feature.getAsJsonObject().getAsJsonObject("properties").get("name").getAsString();
                    listed.add(name);
                    // Ids are compared as longs against getSelectedFeatureId; if several matched,
                    // the last one would win.
                    if (feature.getAsJsonObject().get("id").getAsLong() == map.getSelectedFeatureId()) {
                        marked = name;
                    }
                }
            }
        }
        // Exactly one feature is listed, and that same feature is the marked one.
        assertEquals(Arrays.asList("Booth 101"), listed);
        assertEquals("Booth 101", marked);
    }

    @Test
    public void signInWithAWrongPasswordFailsAndWithTheRightOneSignsInThenOut() throws Exception {
        LoginActivity login = AppStart.loginScreen();
        // A wrong password must leave the config either unauthorized or anonymous.
        AppStart.signIn(login, "wrong");
        assertFalse(login.getConfig().isAuthorized() && !login.getConfig().isAnonymousUser());

        AppStart.signIn(login, "YOUR_PASSWORD");
        // A successful sign-in starts MainActivity and stores account 27046 as the user.
        assertEquals(MainActivity.class.getName(), AppStart.started().getComponent().getClassName());
        assertEquals(Long.valueOf(27046), login.getConfig().getUserId());

        // The logout dialog is shown on the login screen itself, found again by its tag, and
        // confirmed with its positive button.
        new LogoutConfirmationDialogFragment().show(login.getSupportFragmentManager(), "logout");
        AppStart.settle();
        Dialog dialog = ((LogoutConfirmationDialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("logout")).getDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals(MainActivity.class.getName(), AppStart.started().getComponent().getClassName());
        // New Config objects are built after logout, so the check does not depend on the login
        // screen's existing config. It fails only if the config is still authorized for user
        // 27046.
        assertFalse(new com.galvotor.config.Config(login).isAuthorized()
                && Long.valueOf(27046).equals(new com.galvotor.config.Config(login).getUserId()));
    }

    @Test
    public void aWrittenMessageReachesTheServer() throws Exception {
        LoginActivity login = AppStart.loginScreen();
        AppStart.signIn(login, "YOUR_PASSWORD");
        // The recipient id and label are passed as extras, as a screen opening the composer would
        // pass them.
        MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class,
                new Intent(login, MessageComposeActivity.class).putExtra(MessageComposeActivity.TO_ID, 413702L)
                        .putExtra(MessageComposeActivity.TO_TEXT, "Contact")).setup().get();
        ((EditText) compose.findViewById(R.id.message_subject)).setText("Lunch?");
        ((EditText) compose.findViewById(R.id.message_content)).setText("At noon.");
        compose.findViewById(R.id.message_send_button).performClick();
        AppStart.settle();
        assertTrue(compose.isFinishing());

        GalvotorService service = Galvotor.getInstance(compose.getConfig().getAppConfig().getApiConfig()).getService();
        boolean found = false;
        // Pages through the server's messages from page 1 until the sent one appears. An empty
        // page fails the assertion, so the loop cannot run past the last page.
        for (int page = 1; !found; page++) {
            List<MessageDTO> messages = service.messages(page, null).body();
            assertFalse(messages.isEmpty());
            for (MessageDTO message : messages) {
                // Once any message matches both subject and content, the |= keeps found true.
                found |= "Lunch?".equals(message.subject) && "At noon.".equals(message.content);
            }
        }
    }

    @Test
    public void aPostShowsTheCommentWrittenOnIt() throws Exception {
        LoginActivity login = AppStart.loginScreen();
        AppStart.signIn(login, "YOUR_PASSWORD");
        // Syncs posts into the local database, so post 501 exists before its screen opens.
        Post.sync(login.getConfig().getAppConfig(), "2030-01-01T00:00:00.000000Z");
        Activity post = Robolectric.buildActivity(ZFragmentActivity.class,
                login.getRouter().getPostIntent(501L, "Posts::Status", false)).setup().get();
        AppStart.settle();
        ((EditText) post.findViewById(R.id.post_comment_content)).setText("See you there.");
        // After the comment is sent and settled, the screen must show the post's author, the
        // post's text and the new comment together.
        post.findViewById(R.id.post_comment_button).performClick();
        AppStart.settle();
        List<String> texts = AppStart.visibleTexts(post.getWindow().getDecorView());
        assertTrue(texts.toString(),
                texts.containsAll(Arrays.asList("Dana Demo", "Looking forward to the plenary!", "See you there.")));
    }

    @Test
    public void pendingActionsNameTheirType() throws Exception {
        LoginActivity login = AppStart.loginScreen();
        AppStart.signIn(login, "YOUR_PASSWORD");
        // Stopping the server makes the archive action's request fail, leaving the action pending.
        server.stop();
        try {
            // Archives message 601. The exception from the failed request is caught, so the test
            // goes on to list the actions.
            MessageArchive.newAction(login.getConfig().getAppConfig(), 601).sync();
        } catch (Exception e) {
            // no server: the action stays, failed
        }
        // showMyActions starts the actions screen, and AppStart.started returns its intent.
        login.getRouter().showMyActions();
        Activity actions = Robolectric.buildActivity(ZFragmentActivity.class, AppStart.started()).setup().get();
        AppStart.settle();
        List<String> texts = AppStart.visibleTexts(actions.getWindow().getDecorView());
        // Matched on the joined text because the row shows the type name followed by further text.
        assertTrue(texts.toString(), texts.toString().contains("Archive message - "));
    }

    /**
     * Builds a menu row in menu 13. Level and path place it in the tree: the level-2 items with
     * paths 9/1 and 9/2 sit under the level-1 item with path 9.
     */
    private static MenuItemDTO menuItem(long id, int level, String path, String label, String actionType) {
        MenuItemDTO item = new MenuItemDTO();
        item.id = id;
        item.menuId = 13;
        item.level = level;
        item.path = path;
        item.label = label;
        item.actionType = actionType;
        return item;
    }

    @Test
    public void settingsListTheAccountSettingsAndOpenOne() throws Exception {
        // Replaces the stored menu with a Settings section holding About and Log out.
        ZMenuItem.recreate(home.getConfig().getDbHelper(), Arrays.asList(
                menuItem(90, 1, "9", "Settings", "ACCOUNT_SETTINGS"),
                menuItem(91, 2, "9/1", "About", "ABOUT_VIEW"),
                menuItem(92, 2, "9/2", "Log out", "LOGOUT")));
        ZFragmentActivity screen = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getSettingsIntent()).setup().get();
        AppStart.settle();
        ListView rows = ((SettingsFragment) screen.getCurrentFragment()).getListView();
        // Signed in anonymously, the log-out row offers the sign-in.
        assertEquals(Arrays.asList("About", home.getConfig().t(R.string.resources_login_title)),
                AppStart.visibleTexts(rows));

        // Clicking the first row, About, must show an AboutDialogFragment tagged about_dialog.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppStart.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("about_dialog") instanceof AboutDialogFragment);
    }
}
