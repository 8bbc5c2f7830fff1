/*
 * Tests each form of a signed-in user against a fresh ApiServer. Before every test the app is
 * launched once, signed in and restarted, so home is the screen a signed-in user lands on. Each
 * test fills the form's fields, presses its button or menu item and waits with settle. It then
 * checks the result in the local database or asks the server directly through the app's
 * GalvotorService.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.ChangePasswordActivity;
import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.PostDTO;
import com.galvotor.db.models.Note;
import com.galvotor.db.models.Post;
import com.galvotor.fragments.ui_sections.LeadSectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import apistub.ApiServer;

/**
 * The forms of a signed-in user: what each submits is stored on the device or reaches the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FormScreensTest {
    private ApiServer server;
    private BaseActivity home;
    private GalvotorService service;

    @Before
    public void start() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        // The first launch runs the initial start before sign-in; signInAndRestart then launches
        // again.
        AppStart.launch();
        home = (BaseActivity) AppStart.signInAndRestart();
        // A service client built from the app's API config, used to ask the server directly what
        // the forms sent.
        service = Galvotor.getInstance(home.getConfig().getAppConfig().getApiConfig()).getService();
    }

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    private static ZFragmentActivity open(Intent intent) throws InterruptedException {
        // Builds and resumes the screen, then waits about 2 s for its loaders and tasks.
        ZFragmentActivity screen = Robolectric.buildActivity(ZFragmentActivity.class, intent).setup().get();
        AppStart.settle();
        return screen;
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aNoteOnAnItemIsStored() throws Exception {
        // The note is about item 413702 of type 2, and the same pair looks it up below.
        ZFragmentActivity screen = open(home.getRouter().getNoteCreatorIntent(413702L, 2, "Ada Demo"));
        type(screen, R.id.note_content, "Ask about films.");
        screen.findViewById(R.id.note_save_button).performClick();
        AppStart.settle();
        // A successful save finishes the form.
        assertTrue(screen.isFinishing());
        assertEquals("Ask about films.",
                Note.findByAboutIdAndAboutTypeId(home.getConfig().getDbHelper(), 413702L, 2).getContent());
    }

    /**
     * The stand-in's post of the type with the content, or null.
     */
    private PostDTO postOnServer(String type, String content) throws Exception {
        // Walks the pages from 1 until one comes back empty. A post that is on no page gives null,
        // and the caller's next dereference then fails the test.
        for (int page = 1; ; page++) {
            java.util.List<PostDTO> posts = service.posts(page, null).body();
            if (posts.isEmpty()) {
                return null;
            }
            for (PostDTO post : posts) {
                // The type is lowercased and matched by suffix, so "topic" also matches a type
                // written "Topic".
                if (post.type.toLowerCase().endsWith(type) && content.equals(post.content)) {
                    return post;
                }
            }
        }
    }

    @Test
    public void aNewTopicAndACommentOnItReachTheServer() throws Exception {
        ZFragmentActivity form = open(home.getRouter().getPostCreatorIntent("topic", new Bundle()));
        type(form, R.id.post_subject, "Films");
        type(form, R.id.post_content, "Who works on thin films?");
        // clickMenuItem returns whether the activity handled the item, so the assertion also
        // checks that the done item is wired up.
        assertTrue(shadowOf(form).clickMenuItem(R.id.menu_post_done));
        AppStart.settle();
        assertTrue(form.isFinishing());
        PostDTO topic = postOnServer("topic", "Who works on thin films?");
        assertEquals("Films", topic.displayValue);

        // The topic is saved to the local database, from the DTO the server returned, before its
        // screen opens.
        Post.createOrUpdate(home.getConfig().getDbHelper(), topic);
        ZFragmentActivity post = open(home.getRouter().getPostIntent(topic.id, "topic", true));
        type(post, R.id.post_comment_content, "We do.");
        post.findViewById(R.id.post_comment_button).performClick();
        AppStart.settle();
        // The comment is found by its content and must name the topic as its parent.
        assertEquals(topic.id, postOnServer("comment", "We do.").parentId);
        // Both the topic's subject and the new comment must appear on the post screen.
        assertTrue(AppStart.visibleTexts(post.getWindow().getDecorView()).containsAll(Arrays.asList("Films", "We do.")));
    }

    /**
     * Opens the lead editor of exhibitor 301 and looks up the e-mail.
     */
    private LeadEditorActivity lookUpLead(String email) throws Exception {
        // The exhibitor id is set in the config before the editor is built, so the editor works
        // for exhibitor 301.
        home.getConfig().setExhibitorId(301L);
        LeadEditorActivity editor = Robolectric.buildActivity(LeadEditorActivity.class,
                new Intent(home, LeadEditorActivity.class)).setup().get();
        type(editor, R.id.lead_lookup_email, email);
        // settle lets the lookup's result arrive before the caller checks it.
        editor.findViewById(R.id.lookup_by_email_button).performClick();
        AppStart.settle();
        return editor;
    }

    /**
     * The editor opened the lead's screen, which shows the name.
     */
    private static void assertLeadOpens(String name) throws Exception {
        // Reads the intent the editor started, so nothing may take it from the record first.
        Intent lead = AppStart.started();
        assertEquals(LeadSectionFragment.class.getName(), lead.getStringExtra("fragment_class"));
        // The lead screen is built with open and must show the name.
        assertTrue(AppStart.visibleTexts(open(lead).getWindow().getDecorView()).contains(name));
    }

    @Test
    public void theLeadEditorAddsALeadByEmail() throws Exception {
        lookUpLead("ada@demo.example");
        assertLeadOpens("Ada Lovelace");
    }

    @Test
    public void anUnknownEmailOpensTheLeadFormWhichCreatesTheUserAndTheLead() throws Exception {
        // An e-mail the server does not know leaves the editor on its add form, which the test
        // fills next.
        LeadEditorActivity editor = lookUpLead("grace@demo.example");
        type(editor, R.id.first_name, "Grace");
        type(editor, R.id.last_name, "Hopper");
        editor.findViewById(R.id.lead_add_submit_button).performClick();
        AppStart.settle();
        assertLeadOpens("Grace Hopper");
    }

    private void assertSignsInWith(String password) throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("email", "user@demo.example");
        form.put("password", password);
        // Signing in through the API with the new password must return the id 27046 for this
        // e-mail.
        assertEquals(27046, service.login(form).body().id);
    }

    @Test
    public void aChangedPasswordReachesTheServer() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(home, ChangePasswordActivity.class)).setup().get();
        type(screen, R.id.new_password, "films2014");
        type(screen, R.id.repeat_password, "films2014");
        screen.findViewById(R.id.update_password_button).performClick();
        AppStart.settle();
        assertTrue(screen.isFinishing());
        assertSignsInWith("films2014");
    }

    @Test
    public void theSetPasswordRouteSetsItOnTheServer() throws Exception {
        // The set-password form is reached through the router's handling of an internal URL, not
        // through a direct intent.
        ZFragmentActivity screen = open(home.getRouter().getIntentForInternalUri("https://localhost/user/set_password"));
        type(screen, R.id.new_password, "films2015");
        type(screen, R.id.confirm_password, "films2015");
        screen.findViewById(R.id.submit_btn).performClick();
        AppStart.settle();
        assertTrue(screen.isFinishing());
        assertSignsInWith("films2015");
    }
}
