/*
 * Checks three kinds of list screen that the signed-in app reaches through its router: meeting
 * time slots, pending survey targets and the conference pickers. Before each test the stub
 * ApiServer is started over stubs/api-data, the app is launched and then signed in and restarted,
 * so the database already holds what the sign-in sync stored. The server is stopped after each
 * test. The rows helper builds the screen for an intent and lets it settle. It then returns the
 * list of the first ListFragment on that screen, which the tests read and tap through AppStart.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.ConferenceListActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.fragments.LinkFragment;
import com.galvotor.fragments.PastConferenceListFragment;
import com.galvotor.fragments.UpcomingConferenceListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import apistub.ApiServer;

/**
 * The unavailable-times, pending-survey and conference lists, each opened as the app opens it,
 * show the stand-in's example data and do what a tapped row does.
 */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    /**
     * Started fresh before each test and stopped after it.
     */
    private ApiServer server;
    /**
     * The activity that signInAndRestart returns; its router builds every intent the tests open,
     * and its config holds the current conference.
     */
    private BaseActivity home;

    @Before
    public void start() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        // The activity from this first launch is not kept; only the one returned after sign-in and
        // restart is used.
        AppStart.launch();
        home = (BaseActivity) AppStart.signInAndRestart();
    }

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    /**
     * Returns the list of the first ListFragment among the screen's support fragments, whatever
     * container holds it; with none it fails and names the activity class.
     */
    private static ListView rows(Class<? extends FragmentActivity> cls, Intent intent) throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs after setup so the fragments and their loaded rows are in place before the search.
        AppStart.settle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListFragment) {
                return ((ListFragment) f).getListView();
            }
        }
        throw new AssertionError("no list on " + cls.getSimpleName());
    }

    @Test
    public void theUnavailableTimesListShowsTheSlots() throws Exception {
        // The stand-in's two slots, which the sign-in's sync stored, in the conference's time zone.
        ListView rows = rows(ZFragmentActivity.class, home.getRouter().getMeetingTimeSlotListIntent());
        // The row texts are compared as an ordered list, so both the slot times and their sort
        // order are checked.
        assertEquals(Arrays.asList("Tue 10:00 AM - 11:00 AM", "Tue 11:00 AM - 12:00 PM"), AppStart.rowTexts(rows));
        // A row opens nothing: the screen only lists them.
        assertNull(AppStart.tapRow(rows, "Tue 10:00 AM - 11:00 AM"));
    }

    /**
     * showPendingSurveyTargets starts an activity instead of returning an intent, so
     * AppStart.started() supplies the intent used to build the screen.
     */
    @Test
    public void aPendingSurveyOpensItsSurvey() throws Exception {
        // Conference 1305 asks for survey 1, which nobody has answered.
        home.getRouter().showPendingSurveyTargets();
        Intent survey = AppStart.tapRow(rows(ZFragmentActivity.class, AppStart.started()), "Session feedback");
        // The tapped row opens a LinkFragment in a host activity, named by the fragment_class
        // extra; the survey link is in the fragment_args bundle and carries the survey target id
        // as a query parameter.
        assertEquals(LinkFragment.class.getName(), survey.getStringExtra("fragment_class"));
        assertEquals("https://surveys.example/1?survey_target_id=1",
                survey.getBundleExtra("fragment_args").getString(LinkFragment.LINK_URL));
    }

    @Test
    public void aPickedConferenceBecomesTheCurrentOne() throws Exception {
        home.getRouter().showConferences();
        ListView rows = rows(ConferenceListActivity.class, AppStart.started());
        // The picker lists Spring Meeting 2014 but not Demo Conference 2013, so not every
        // conference is listed.
        assertTrue(AppStart.rowTexts(rows).contains("Spring Meeting 2014"));
        assertFalse(AppStart.rowTexts(rows).contains("Demo Conference 2013"));
        // Picking a conference starts MainActivity, and launching again then opens the app on the
        // picked conference.
        assertEquals(MainActivity.class.getName(), AppStart.tapRow(rows, "Fall Meeting 2030").getComponent().getClassName());
        BaseActivity fall = (BaseActivity) AppStart.launch();
        // The start opens the picked conference's home.
        assertEquals("Fall Meeting 2030", fall.getTitle().toString());
        // After the pick the config's conference id is 1400.
        assertEquals(1400L, fall.getConfig().getConferenceId().longValue());

        // The /conference route's list and the upcoming and past pages, which pick the same way.
        rows = rows(ZFragmentActivity.class, fall.getRouter().getIntentForInternalUri("https://localhost/conference"));
        // The /conference list holds both conferences, whichever side of now they fall.
        assertTrue(AppStart.rowTexts(rows).containsAll(Arrays.asList("Spring Meeting 2014", "Fall Meeting 2030")));
        rows = rows(ZFragmentActivity.class, fall.getRouter().getIntent(UpcomingConferenceListFragment.class.getName(),
                R.string.conference_other));
        // The upcoming page leaves out Spring Meeting 2014 and keeps Fall Meeting 2030; the past
        // page below is its mirror image.
        assertFalse(AppStart.rowTexts(rows).contains("Spring Meeting 2014"));
        assertTrue(AppStart.rowTexts(rows).contains("Fall Meeting 2030"));
        rows = rows(ZFragmentActivity.class, fall.getRouter().getIntent(PastConferenceListFragment.class.getName(),
                R.string.conference_other));
        assertFalse(AppStart.rowTexts(rows).contains("Fall Meeting 2030"));
        // A pick from the past page starts MainActivity the same way a pick from the picker does.
        assertEquals(MainActivity.class.getName(), AppStart.tapRow(rows, "Spring Meeting 2014").getComponent().getClassName());
        // Read through fall's config straight after the tap, with no new launch, the conference id
        // has changed to 1305.
        assertEquals(1305L, fall.getConfig().getConferenceId().longValue());
    }

    @Test
    public void aSearchNarrowsTheConferences() throws Exception {
        home.getRouter().showConferences();
        // Built here, not through rows, because the test needs the activity itself to reach its
        // options menu.
        ConferenceListActivity screen = Robolectric.buildActivity(ConferenceListActivity.class, AppStart.started())
                .setup().get();
        AppStart.settle();
        ListView rows = ((ListFragment) screen.getFragment(R.id.conference_list_fragment)).getListView();
        assertTrue(AppStart.rowTexts(rows).contains("Spring Meeting 2014"));

        // The SearchView is the action view of menu_search in the options menu that Robolectric's
        // shadow recorded.
        SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        // With submit set to false, only the query-text change fires, so the narrowing happens as
        // the text changes.
        search.setQuery("fall", false);
        AppStart.settle();
        // The same ListView object is read again; its rows change in place after the query.
        assertTrue(AppStart.rowTexts(rows).contains("Fall Meeting 2030"));
        assertFalse(AppStart.rowTexts(rows).contains("Spring Meeting 2014"));
    }
}
