/*
 * Robolectric tests for the people screens, each starting the stub API server and usually signing
 * in through signedInHome. They drive interest-tag selection, recommendation swipes, the beacon
 * permission screen, the beacon service's notifications and the social accounts list. Results are
 * checked on the server through GalvotorService, in the local database, in the latest toast, or in
 * the texts a screen renders. Screens are built with Robolectric from intents the app's Router
 * produces, so each gets the extras the app itself would pass. The @After method stops whichever
 * server the test stored.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.BeaconBenefitsActivity;
import com.galvotor.activities.InterestTagListActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.TagDTO;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.Recommendation;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.fragments.RecommendedUserSwipeFragment;
import com.galvotor.mrsspring14.services.GalvotorGimbalService;
import com.gimbal.android.Communication;
import com.gimbal.android.Gimbal;
import com.gimbal.android.Place;
import com.gimbal.android.Visit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apistub.ApiServer;

/**
 * People screens: interest tags, the recommended-user swipe, the beacon benefits screen and the
 * beacon service, and the social accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    /**
     * Set by signedInHome or by the test itself; stopServer reads it after every test.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    /**
     * Starts the server, launches the app and signs in. The returned home screen's config and
     * router are what the tests use to build intents and reach the database.
     */
    private BaseActivity signedInHome() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        AppStart.launch();
        return (BaseActivity) AppStart.signInAndRestart();
    }

    /**
     * Reads from the window's decor view, so texts from every fragment and from the title area are
     * included.
     */
    private static List<String> texts(android.app.Activity screen) {
        return AppStart.visibleTexts(screen.getWindow().getDecorView());
    }

    @Test
    public void interestTagsShowTheUsersTagsAndSaveAChoiceOnTheServer() throws Exception {
        BaseActivity home = signedInHome();
        // Opened with a plain intent from home rather than as the home screen, which is why the
        // skip button is expected to be hidden.
        InterestTagListActivity screen = Robolectric.buildActivity(InterestTagListActivity.class,
                new Intent(home, InterestTagListActivity.class)).setup().get();
        AppStart.settle();
        // Skip is offered only when the screen is home.
        assertEquals(View.GONE, screen.findViewById(R.id.skip_button).getVisibility());
        ListView rows = ((ListFragment) screen.getFragment(R.id.interest_tag_list_fragment)).getListView();
        // Builds each row's view from the adapter with no recycled view, so every position is
        // checked and not only the rows laid out. Every row whose view shows the tag name is
        // clicked.
        for (int i = 0; i < rows.getCount(); i++) {
            if (AppStart.visibleTexts(rows.getAdapter().getView(i, null, rows)).contains("Energy Storage")) {
                rows.performItemClick(null, i, rows.getItemIdAtPosition(i));
            }
        }
        // The list holds exactly three tags.
        assertEquals(3, rows.getCount());
        // Saving sends the checked tags; once the request finishes, the screen closes.
        screen.findViewById(R.id.select_tags).performClick();
        AppStart.settle();
        assertTrue(screen.isFinishing());
        List<String> mine = new ArrayList<>();
        // Reads the tags of user 27046, the signed-in account, back from the server.
        for (TagDTO tag : Galvotor.getInstance(home.getConfig().getAppConfig().getApiConfig()).getService()
                .user(27046L, null).body().tags) {
            mine.add(tag.name);
        }
        // The tags the user had stay checked; the one chosen is added.
        assertEquals(3, mine.size());
        assertTrue(mine.contains("Energy Storage") && mine.contains("Biomaterials"));
    }

    @Test
    public void recommendedUsersShowTheUserAndAcceptReachesTheServer() throws Exception {
        BaseActivity home = signedInHome();
        // Opens the detail of recommended user 413702 through the router.
        ZFragmentActivity detail = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getRecommendedUserIntent(413702L)).setup().get();
        AppStart.settle();
        assertTrue(texts(detail).contains("Ada Lovelace"));

        // The swipe screen is a ZFragmentActivity hosting RecommendedUserSwipeFragment, titled by
        // R.string.user_one.
        ZFragmentActivity swipe = Robolectric.buildActivity(ZFragmentActivity.class, home.getRouter()
                .getIntent(RecommendedUserSwipeFragment.class.getName(), R.string.user_one)).setup().get();
        AppStart.settle();
        assertTrue(texts(swipe).contains("Ada Lovelace"));
        swipe.findViewById(R.id.accept_btn).performClick();
        AppStart.settle();
        // The stored state is the stand-in's answer; the screen then shows the next (here the only) one.
        assertEquals("accepted", Recommendation.findById(home.getConfig().getDbHelper(), 801).currentState);
        // The toast text is built from the state stored after the server answered.
        assertEquals("Recommendation state is: accepted", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(swipe).contains("Ada Lovelace"));

        // With no recommendation left to show, the buttons do nothing.
        home.getConfig().getDbHelper().processOperation(DbOperation.newDelete("recommendations"), "recommendations");
        // A new swipe screen built after the delete has no recommendation to show.
        ZFragmentActivity empty = Robolectric.buildActivity(ZFragmentActivity.class, home.getRouter()
                .getIntent(RecommendedUserSwipeFragment.class.getName(), R.string.user_one)).setup().get();
        AppStart.settle();
        empty.findViewById(R.id.reject_btn).performClick();
        AppStart.settle();
        // The latest toast is still the one from the accept, so the reject click produced no
        // toast.
        assertEquals("Recommendation state is: accepted", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the permission-check flag that assertWentRoot later expects to be cleared, then routes
     * the beacon benefits URI. handleInternalUri must return true for that URI. AppStart.started
     * returns the intent the route launched, and that intent builds the screen.
     */
    private BeaconBenefitsActivity beaconBenefits(BaseActivity home) {
        GlobalPrefs.setGimbalPermissionCheckRequired(home.getConfig().getPrefsManager(), true);
        assertTrue(home.getRouter().handleInternalUri("https://localhost/beacon_benefits"));
        Intent intent = AppStart.started();
        return Robolectric.buildActivity(BeaconBenefitsActivity.class, intent).setup().get();
    }

    /**
     * Checks that answering the screen cleared the permission-check flag, finished the screen and
     * started MainActivity.
     */
    private static void assertWentRoot(BaseActivity screen) {
        // Runs ButterKnife's re-enabling of clicks, which later tests' clicks need.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GlobalPrefs.isGimbalPermissionCheckRequired(screen.getConfig().getPrefsManager()));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), AppStart.started().getComponent().getClassName());
    }

    @Test
    public void beaconBenefitsAsksForLocationAndEitherButtonClearsTheCheck() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        BaseActivity home = (BaseActivity) AppStart.launch();
        // The app is launched without signing in, so the benefits screen is exercised for a user
        // who has not signed in.
        BeaconBenefitsActivity screen = beaconBenefits(home);
        assertEquals("Nearby alerts", screen.getTitle().toString());
        assertTrue(texts(screen).contains(screen.getString(R.string.beacon_benefits_body)));
        // OK requests fine location instead of finishing at once; the request is read back from
        // the activity's shadow.
        screen.findViewById(R.id.ok_button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // A refusal leaves the screen the same way as a grant.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertWentRoot(screen);

        // A second screen is needed because the first has finished. Cancel clears the flag without
        // asking for the permission.
        screen = beaconBenefits(home);
        screen.findViewById(R.id.cancel_button).performClick();
        assertWentRoot(screen);
    }

    /**
     * With location granted, the start starts the beacon service; a communication that comes with
     * a visit shows its notification, whose tap opens the service's link target.
     */
    @Test
    public void withLocationTheBeaconServiceRunsAndACommunicationOpensItsLink() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        Application app = RuntimeEnvironment.getApplication();
        // Location is granted before launch, so the start begins the beacon service, which
        // getNextStartedService then returns.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GalvotorGimbalService.class.getName(), started.getComponent().getClassName());
        // Runs create and startCommand so the service is set up before the visit below is
        // delivered.
        ServiceController<GalvotorGimbalService> service =
                Robolectric.buildService(GalvotorGimbalService.class, started).create().startCommand(0, 1);

        Communication talk = new Communication("hall-c-talk", "Talk in Hall C", "Ada Lovelace speaks at noon.",
                "https://mrsspring14.eventhost.example/user/member/413702");
        // Gimbal.deliverVisit hands the visit and its communication to the running service, which
        // then posts a notification.
        Gimbal.deliverVisit(new Visit(new Place("Hall C")), Collections.singletonList(talk));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("hall-c-talk".hashCode());
        assertEquals("Talk in Hall C", shown.extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent and idling the main looper lets the launch it triggers be
        // recorded for AppStart.started.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = AppStart.started();
        // The expected intent comes from the service's own getLinkIntent with the same title and
        // URL. Only the component and the fragment_class extra are compared, not every extra.
        Intent target = service.get().getLinkIntent(talk.getTitle(), talk.getURL());
        assertEquals(target.getComponent(), opened.getComponent());
        assertEquals(target.getStringExtra("fragment_class"), opened.getStringExtra("fragment_class"));
        // Opening the recorded intent shows the linked member's page.
        android.app.Activity user = Robolectric.buildActivity(ZFragmentActivity.class, opened).setup().get();
        AppStart.settle();
        assertTrue(texts(user).contains("Ada Lovelace"));
        // Destroying the service ends its lifecycle within this test.
        service.destroy();
    }

    @Test
    public void socialAccountsListTheConferencesProviders() throws Exception {
        BaseActivity home = signedInHome();
        ZFragmentActivity settings = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getSettingsIntent()).setup().get();
        AppStart.settle();
        // tapRow finds the settings row labelled Social accounts and returns the intent its click
        // started.
        Intent social = AppStart.tapRow(((ListFragment) settings.getCurrentFragment()).getListView(), "Social accounts");
        android.app.Activity screen = Robolectric.buildActivity(ZFragmentActivity.class, social).setup().get();
        AppStart.settle();
        // The failure message is the whole list of texts, so a miss shows what was rendered.
        assertTrue(texts(screen).toString(), texts(screen).containsAll(Arrays.asList("Facebook", "Twitter", "LinkedIn")));
    }
}
