/*
 * One end-to-end test of the discover screen against the ApiServer. It signs in, relaunches so the
 * start-up stores the user's tags and sections, and adds a Keynote attachment to the conference
 * database. It then opens the screen and checks the section texts and where the footers and cards
 * lead. Each tap is checked by reading the intent it started, and most of those screens are never
 * built.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.LoginActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.api.dto.CollateralDTO;
import com.galvotor.api.dto.ItemRefDTO;
import com.galvotor.db.models.Collateral;
import com.galvotor.fragments.DiscoverEventListFragment;
import com.galvotor.fragments.ui_sections.EventSectionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

/**
 * The discover screen, for a signed-in user whose tags (Biomaterials, Thin Films) both example
 * sessions and the example poster carry.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    private ApiServer server;

    /**
     * Runs after every test, failed ones included, so the next test finds no server running and no
     * database helper open.
     */
    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    @Test
    public void discoverShowsTheSessionsTheUsersTagsRecommendAndItsFooterAndCardsOpenThem() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        BaseActivity home = (BaseActivity) AppStart.launch();
        // Signs in through the login screen by hand, as AppStart.signIn does, but builds the
        // screen from the home activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(home, LoginActivity.class).putExtra("is_home", true)).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("user@demo.example");
        ((EditText) login.findViewById(R.id.login_password)).setText("YOUR_PASSWORD");
        login.findViewById(R.id.login_button).performClick();
        AppStart.settle();
        // The sign-in restarts the app, whose start stores the user's tags and the sections.
        home = (BaseActivity) AppStart.launch();
        // An attachment with a Keynote MIME type, which no app in the test handles, so its card
        // has to fall back to the in-app web view; its one owner is an empty ItemRefDTO.
        CollateralDTO slides = new CollateralDTO();
        slides.id = 402;
        slides.name = "Slides";
        slides.type = "file";
        slides.uri = "https://files.example/slides.key";
        slides.mimeType = "application/x-iwork-keynote-sffkey";
        slides.owners = Arrays.asList(new ItemRefDTO());
        Collateral.createOrUpdate(home.getConfig().getDbHelper(), Arrays.asList(slides));

        ZFragmentActivity screen = Robolectric.buildActivity(ZFragmentActivity.class,
                new Intent(home, ZFragmentActivity.class).putExtra(ZFragmentActivity.ACTION_TYPE, "DISCOVER_VIEW")
                        .putExtra("title", "Discover")).setup().get();
        AppStart.settle();
        RecyclerView sections = (RecyclerView) screen.findViewById(R.id.section_list);
        List<String> texts = AppStart.visibleTexts(sections);
        // The list of texts in the message shows what the screen held if this first check fails.
        assertTrue(texts.toString(), texts.contains("Opening Plenary"));
        assertTrue(texts.contains("Thin Films Symposium"));
        assertTrue(texts.contains("Graphene Electrodes for Thin Film Batteries"));

        // Section 0 holds the recommended sessions, and its footer opens their full list.
        sections.getChildAt(0).findViewById(R.id.section_footer_layout).performClick();
        Intent all = AppStart.started();
        assertEquals("DISCOVER_EVENTS_VIEW", all.getStringExtra(ZFragmentActivity.ACTION_TYPE));
        ZFragmentActivity list = Robolectric.buildActivity(ZFragmentActivity.class, all).setup().get();
        AppStart.settle();
        ListView rows = ((DiscoverEventListFragment) list.getCurrentFragment()).getListView();
        // Both example sessions carry the user's tags, so the full list has two rows.
        assertEquals(2, rows.getCount());

        ((ViewGroup) sections.getChildAt(0).findViewById(R.id.section_content)).getChildAt(0).performClick();
        Intent event = AppStart.started();
        assertEquals(EventSectionFragment.class.getName(), event.getStringExtra("fragment_class"));
        // Section 1's footer opens the poster list; its started intent is read at once, before
        // anything else is started.
        sections.getChildAt(1).findViewById(R.id.section_footer_layout).performClick();
        assertEquals("DISCOVER_POSTERS_VIEW", AppStart.started().getStringExtra(ZFragmentActivity.ACTION_TYPE));
        // The third section lies off screen until scrolled to, and settle lets the RecyclerView
        // bind it.
        sections.scrollToPosition(2);
        AppStart.settle();
        assertTrue(AppStart.visibleTexts(sections).contains("PROGRAM BOOK"));
        // An attachment that no installed app opens opens in the in-app web view.
        shadowOf(home.getApplication()).checkActivities(true);
        ViewGroup cards = (ViewGroup) sections.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.section_content);
        // The card is found by its text, not by its place among the section's cards.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (AppStart.visibleTexts(cards.getChildAt(i)).contains("Slides")) {
                cards.getChildAt(i).performClick();
            }
        }
        // The web view's fragment receives the file's URI as its link_url argument.
        assertEquals("https://files.example/slides.key",
                AppStart.started().getBundleExtra("fragment_args").getString("link_url"));
    }
}
