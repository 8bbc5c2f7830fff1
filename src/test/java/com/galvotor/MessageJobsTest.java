/*
 * Drives the signed-in user's post and message screens against the stub ApiServer and checks what
 * the server received through the API client. Before each test the app is launched, signed in and
 * restarted. A GalvotorService is then taken from the client built for the app's API config, so
 * assertions read the server's data, not local state. Activities that taps start are collected
 * through AppStart.started(). startedCount drains that queue, and openWelcome uses it to build the
 * message screen.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.MessageActivity;
import com.galvotor.activities.MessageComposeActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.MessageDTO;
import com.galvotor.api.dto.PostDTO;
import com.galvotor.dbext.GalvotorSQLiteOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/**
 * A signed-in user shares a status, and answers and archives the stand-in's inbox message
 * ("Welcome", which the start-up sync stores).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private ApiServer server;
    private BaseActivity home;
    private GalvotorService service;

    @Before
    public void start() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        AppStart.launch();
        home = (BaseActivity) AppStart.signInAndRestart();
        // Built from the app's own API config, so the service talks to the same server the app
        // posts to.
        service = Galvotor.getInstance(home.getConfig().getAppConfig().getApiConfig()).getService();
    }

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    @Test
    public void aSharedStatusReachesTheServer() throws Exception {
        ZFragmentActivity form = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getPostCreatorIntent("status", new Bundle())).setup().get();
        AppStart.settle();
        ((EditText) form.findViewById(R.id.post_content)).setText("At the plenary #films");
        // menu_post_done sends the post; the form finishing confirms the send went through before
        // the server is queried.
        assertTrue(shadowOf(form).clickMenuItem(R.id.menu_post_done));
        AppStart.settle();
        assertTrue(form.isFinishing());
        boolean found = false;
        // Scans the first page of posts; the type matches when its lower-case form ends in status.
        for (PostDTO post : service.posts(1, null).body()) {
            // |= keeps found true once any post has matched.
            found |= post.type.toLowerCase().endsWith("status") && "At the plenary #films".equals(post.content);
        }
        assertTrue(found);
    }

    /** How many activities were started since the last call. */
    private static int startedCount() {
        // Each call to started() takes one started intent and returns null once none is left, so
        // counting also empties the queue.
        int count = 0;
        while (AppStart.started() != null) {
            count++;
        }
        return count;
    }

    @Test
    public void aStatusFormUsedBeforeItsDataLoadsOpensThePhotoPickerOnlyOnce() throws Exception {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putBoolean("SHOW_IMAGE_PICKER", true);
        // Drains intents started earlier, so the count below sees only what this form starts.
        startedCount();
        // The open transaction holds the form's data back while Save is tapped and its state is
        // saved, as on a rotation.
        SQLiteDatabase galvotor = GalvotorSQLiteOpenHelper.getInstance(home).getWritableDatabase();
        galvotor.beginTransaction();
        ActivityController<ZFragmentActivity> form;
        try {
            form = Robolectric.buildActivity(ZFragmentActivity.class,
                    home.getRouter().getPostCreatorIntent("status", args)).setup();
            assertTrue(shadowOf(form.get()).clickMenuItem(R.id.menu_post_done));
            // The state is saved while the transaction still holds the form's data back.
            form.saveInstanceState(new Bundle());
        } finally {
            galvotor.endTransaction();
        }
        AppStart.settle();
        // The first recreation after the data has loaded opens the picker exactly once.
        form.recreate();
        AppStart.settle();
        assertEquals(1, startedCount());
        // A second recreation must start nothing, so the picker's opened state carries across the
        // recreation.
        form.recreate();
        AppStart.settle();
        assertEquals(0, startedCount());
    }

    /**
     * The inbox's rows, and the message screen its "Welcome" row opens (null when it shows none).
     */
    private MessageActivity openWelcome(List<String> rowTexts) throws Exception {
        ZFragmentActivity inbox = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getInboxIntent()).setup().get();
        AppStart.settle();
        ListView rows = ((ListFragment) inbox.getCurrentFragment()).getListView();
        MessageActivity opened = null;
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row view is built straight from the adapter, so rows outside the visible area
            // are read too.
            View row = rows.getAdapter().getView(i, null, rows);
            rowTexts.addAll(AppStart.visibleTexts(row));
            // Only the first row showing Welcome is opened; later rows just add their texts.
            if (opened == null && AppStart.visibleTexts(row).contains("Welcome")) {
                // performItemClick runs the list's click listener as a tap would, and started()
                // then supplies the intent for the message screen.
                rows.performItemClick(row, i, rows.getItemIdAtPosition(i));
                opened = Robolectric.buildActivity(MessageActivity.class, AppStart.started()).setup().get();
                AppStart.settle();
            }
        }
        return opened;
    }

    @Test
    public void aReplyFromTheMessageScreenReachesTheServer() throws Exception {
        MessageActivity message = openWelcome(new ArrayList<String>());
        assertTrue(AppStart.visibleTexts(message.getWindow().getDecorView())
                .contains("Welcome to the Spring Meeting 2014."));
        assertTrue(shadowOf(message).clickMenuItem(R.id.menu_message_reply));
        MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class,
                AppStart.started()).setup().get();
        ((EditText) compose.findViewById(R.id.message_content)).setText("Thank you.");
        compose.findViewById(R.id.message_send_button).performClick();
        AppStart.settle();
        assertTrue(compose.isFinishing());
        MessageDTO reply = null;
        // Keeps the last message on the first page whose content is the reply text.
        for (MessageDTO m : service.messages(1, null).body()) {
            reply = "Thank you.".equals(m.content) ? m : reply;
        }
        // The reply gets the subject Re: Welcome and a single recipient with id 1305 and type 1.
        assertEquals("Re: Welcome", reply.subject);
        assertEquals(1305, reply.to.get(0).id);
        assertEquals(1, reply.to.get(0).typeId);
    }

    @Test
    public void anArchivedMessageLeavesTheInbox() throws Exception {
        MessageActivity message = openWelcome(new ArrayList<String>());
        assertTrue(shadowOf(message).clickMenuItem(R.id.menu_message_archive));
        // The screen finishes right after the archive menu item is clicked.
        assertTrue(message.isFinishing());
        AppStart.settle();
        // The action leaves the local inbox only once the stand-in has accepted it.
        List<String> rows = new ArrayList<>();
        // Null means no inbox row showed Welcome, and the collected texts confirm it.
        assertEquals(null, openWelcome(rows));
        assertFalse(rows.contains("Welcome"));
    }
}
