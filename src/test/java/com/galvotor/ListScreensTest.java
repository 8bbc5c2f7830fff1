/*
 * Writes rows straight into the conference database, through the model classes or raw operations.
 * It then opens each list screen by its route and checks the rows shown and the detail a tap
 * opens. Each test starts the stub ApiServer and launches the app without signing in. signIn
 * restarts the app signed in for the tests that need a user, and replaces both home and db with
 * the new instance's. The list helpers build a screen, let it settle and take the ListFragment in
 * content_frame. tap follows the intent a row starts into its activity and returns every visible
 * text there.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.ItemSearchActivity;
import com.galvotor.activities.MapActivity;
import com.galvotor.activities.TabbedActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.api.dto.DataSourceDTO;
import com.galvotor.api.dto.EventDTO;
import com.galvotor.api.dto.ExhibitorDTO;
import com.galvotor.api.dto.ItemRefDTO;
import com.galvotor.api.dto.MapDTO;
import com.galvotor.api.dto.MessageDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.Message;
import com.galvotor.db.models.User;
import com.galvotor.db.models.ZMap;
import com.galvotor.db.readers.MyItemReader;
import com.galvotor.dbext.GalvotorSQLiteOpenHelper;
import com.galvotor.fragments.BaseListFragment;
import com.galvotor.fragments.FilterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

/**
 * The lists, each reached by its route, show the rows written into the conference database and
 * open a row's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private ApiServer server;
    private BaseActivity home;
    /**
     * The database helper of home's config; signIn replaces it along with home.
     */
    private DbHelper db;

    @Before
    public void start() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        // Launched without sign-in; tests that need a user call signIn first.
        home = (BaseActivity) AppStart.launch();
        db = home.getConfig().getDbHelper();
    }

    private void signIn() throws Exception {
        // The restart yields a new activity, so db is read again from its config before any
        // fixture is written.
        home = (BaseActivity) AppStart.signInAndRestart();
        db = home.getConfig().getDbHelper();
    }

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    /**
     * Opens the screen of the route and returns its list, loaded.
     */
    private ListView list(String route) throws Exception {
        return list(ZFragmentActivity.class, home.getRouter().getIntentForInternalUri("https://localhost" + route));
    }

    private static ListView list(Class<? extends FragmentActivity> cls, Intent intent) throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(cls, intent).setup().get();
        AppStart.settle();
        // Takes the fragment in content_frame as the list; a screen without a ListFragment there
        // fails here.
        return ((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
    }

    /**
     * Taps the row that shows the text; returns the texts of the detail screen it opens.
     */
    private static List<String> tap(ListView rows, String text) throws Exception {
        Intent detail = AppStart.tapRow(rows, text);
        // The detail activity class is read from the started intent's component and loaded by
        // name, so whatever activity the row starts can be built.
        Class<? extends Activity> cls = Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(cls, detail).setup().get();
        AppStart.settle();
        // Texts come from the whole window's decor view, not only the content area.
        return AppStart.visibleTexts(screen.getWindow().getDecorView());
    }

    /**
     * Every fixture user gets the same organization; only the id and the names vary.
     */
    private static UserDTO user(long id, String first, String last) {
        UserDTO user = new UserDTO();
        user.id = id;
        user.firstName = first;
        user.lastName = last;
        user.organization = "Acme Labs";
        return user;
    }

    @Test
    public void attendeesAndSpeakersOpenTheUser() throws Exception {
        User.createOrUpdate(db, Arrays.asList(user(9001, "Zora", "Quill"), user(9002, "Yann", "Pike")), null);
        EventDTO talk = event(9101, "Quill's talk", "2014-04-21T14:00:00.000000Z", "2014-04-21T15:00:00.000000Z");
        // Only Zora Quill is made a speaker of a session, so both users appear under /user but
        // only she appears under /speaker.
        talk.speakerIds = Arrays.asList(9001L);
        Event.createOrUpdate(db, talk);

        assertTrue(tap(list("/user"), "Yann Pike").contains("Yann Pike"));
        ListView speakers = list("/speaker");
        assertFalse(AppStart.rowTexts(speakers).contains("Yann Pike"));
        assertTrue(tap(speakers, "Zora Quill").contains("Zora Quill"));
    }

    /**
     * The exhibitor flag is always the opposite of sponsor, so each fixture is one or the other.
     */
    private static ExhibitorDTO exhibitor(long id, String name, boolean sponsor) {
        ExhibitorDTO exhibitor = new ExhibitorDTO();
        exhibitor.id = id;
        exhibitor.name = name;
        exhibitor.exhibitor = !sponsor;
        exhibitor.sponsor = sponsor;
        return exhibitor;
    }

    @Test
    public void sponsorsOpenTheSponsor() throws Exception {
        // Quillworks is the plain exhibitor and Pikeco the sponsor; the sponsor list must show
        // only Pikeco.
        Exhibitor.createOrUpdate(db, Arrays.asList(exhibitor(9301, "Quillworks", false),
                exhibitor(9302, "Pikeco", true)));
        ListView sponsors = list("/exhibitor/sponsor");
        assertFalse(AppStart.rowTexts(sponsors).contains("Quillworks"));
        assertTrue(tap(sponsors, "Pikeco").contains("Pikeco"));
    }

    /**
     * A row of a table that has no reader (it comes with the downloaded database).
     */
    private void insert(String table, Object... columnsAndValues) throws Exception {
        // Arguments come in pairs of column name and value, written as one row into the named
        // table.
        DbOperation insert = DbOperation.newReplace(table);
        ColumnValues values = db.newColumnValues();
        // Steps by two: even indexes hold column names and odd ones their values. For example
        // ("_id", 9401, "title", "Quill Growth") stores 9401 as a long and the title as text.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof String) {
                values.put((String) columnsAndValues[i], (String) value);
            } else {
                // Any value that is not a String is cast to Number and stored as a long.
                values.put((String) columnsAndValues[i], ((Number) value).longValue());
            }
        }
        insert.setColumnValues(values);
        db.processOperation(insert, table);
    }

    @Test
    public void postersOpenThePoster() throws Exception {
        insert("posters", "_id", 9401, "title", "Quill Growth", "institution", "Pike University");
        // The poster gets a row in posters and a row in items that share id 9401 and the shown
        // title.
        insert("items", "z_id", 9401, "z_type_id", 7, "display_value", "Quill Growth");
        assertTrue(tap(list("/poster"), "Quill Growth").contains("Quill Growth"));
    }

    /** Opened with no terms, the search shows no rows; a search then sent to it finds one. */
    @Test
    public void theItemSearchOpensWithNoTermsThenFindsARowByATerm() throws Exception {
        User.createOrUpdate(db, Arrays.asList(user(9001, "Zora", "Quill"), user(9002, "Yann", "Pike")), null);
        // Kept so that the second search below can reuse the same ACTION_SEARCH intent with a new
        // query.
        Intent search = new Intent(home, ItemSearchActivity.class).setAction(Intent.ACTION_SEARCH);
        ActivityController<ItemSearchActivity> screen = Robolectric.buildActivity(ItemSearchActivity.class,
                search.putExtra(SearchManager.QUERY, "")).setup();
        AppStart.settle();
        ListView rows = ((ListFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).getListView();
        // An empty query yields an empty list rather than every row.
        assertEquals(0, rows.getCount());

        // newIntent delivers the second search to the same activity, so rows, read from the first
        // search, must update in place.
        screen.newIntent(new Intent(search).putExtra(SearchManager.QUERY, "quill"));
        AppStart.settle();
        // The term quill matches Zora Quill and not Yann Pike, so exactly one row remains.
        assertEquals(1, rows.getCount());
        assertTrue(tap(rows, "Zora Quill").contains("Zora Quill"));
    }

    /**
     * Start and finish are UTC timestamps written with microseconds.
     */
    private static EventDTO event(long id, String title, String start, String finish) {
        EventDTO event = new EventDTO();
        event.id = id;
        event.title = title;
        event.start = start;
        event.finish = finish;
        return event;
    }

    @Test
    public void aDayFilterNarrowsTheSessions() throws Exception {
        // The two sessions fall on consecutive days, so filtering by either day keeps only one of
        // them.
        Event.createOrUpdate(db, Arrays.asList(
                event(9101, "Quill Morning", "2014-04-21T14:00:00.000000Z", "2014-04-21T15:00:00.000000Z"),
                event(9102, "Pike Afternoon", "2014-04-22T18:00:00.000000Z", "2014-04-22T19:00:00.000000Z")));
        ZFragmentActivity screen = Robolectric.buildActivity(ZFragmentActivity.class,
                home.getRouter().getSessionsIntent()).setup().get();
        AppStart.settle();
        ListView rows = ((ListFragment) screen.getCurrentFragment()).getListView();
        // clickMenuItem returns true only when the item was handled, so this proves the filter
        // menu item is present.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_filter));
        AppStart.settle();
        // The dialog is found through its fragment, which is tagged with the FilterFragment class
        // name.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(FilterFragment.class.getName())).getDialog();
        ((Spinner) dialog.findViewById(R.id.day_spinner)).setSelection(2);
        AppStart.settle();
        // Position 2 of the day spinner selects the day that holds only Pike Afternoon, as the
        // assertions below show; the positive button applies it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        List<String> texts = AppStart.rowTexts(rows);
        assertTrue(texts.contains("Pike Afternoon"));
        assertFalse(texts.contains("Quill Morning"));

        // On a new screen opened with that day, saved before the days have loaded (the open
        // transaction holds their query back), the filter keeps its day.
        screen = Robolectric.buildActivity(ZFragmentActivity.class, home.getRouter().getSessionsIntent(
                ((BaseListFragment) screen.getCurrentFragment()).getOptions().getValues())).setup().get();
        // The new screen is opened with the option values of the first screen's list fragment, so
        // it starts on the chosen day.
        AppStart.settle();
        rows = ((ListFragment) screen.getCurrentFragment()).getListView();
        SQLiteDatabase galvotor = GalvotorSQLiteOpenHelper.getInstance(home).getWritableDatabase();
        galvotor.beginTransaction();
        try {
            assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_filter));
            // Idles only the main looper, not a full settle, so the dialog shows while the
            // transaction is still open.
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag(FilterFragment.class.getName())).getDialog();
            // A single entry shows the days have not loaded yet; confirming now must still keep
            // the day the screen was opened with.
            assertEquals(1, ((Spinner) dialog.findViewById(R.id.day_spinner)).getAdapter().getCount());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } finally {
            // Ends without setTransactionSuccessful, so anything written inside rolls back;
            // finally releases the database even when an assertion fails.
            galvotor.endTransaction();
        }
        AppStart.settle();
        // The rows must equal the first screen's filtered rows exactly, in order.
        assertEquals(texts, AppStart.rowTexts(rows));
    }

    @Test
    public void theInboxOpensAMessage() throws Exception {
        // The inbox is only shown after sign-in.
        signIn();
        MessageDTO message = new MessageDTO();
        message.id = 9501;
        message.subject = "Quill meeting";
        message.content = "See you at noon.";
        message.fromId = 413702;
        message.fromTypeId = 2;
        message.createdOn = "2014-04-21T12:00:00.000000Z";
        ItemRefDTO me = new ItemRefDTO();
        me.id = 27046;
        me.typeId = 2;
        // The message has one recipient reference; tapping its subject row must show its content
        // on the detail screen.
        message.to = Arrays.asList(me);
        Message.createOrUpdate(db, Arrays.asList(message));
        ListView rows = list(ZFragmentActivity.class, home.getRouter().getInboxIntent());
        assertTrue(tap(rows, "Quill meeting").contains("See you at noon."));
    }

    @Test
    public void myScheduleShowsTheScheduledSession() throws Exception {
        signIn();
        // The stand-in's schedule of the example user holds session 101.
        Event.createOrUpdate(db, event(101, "Quill Keynote", "2014-04-21T14:00:00.000000Z", "2014-04-21T15:00:00.000000Z"));
        // After sign-in the home activity is cast to TabbedActivity; any other type fails here.
        TabbedActivity tabs = (TabbedActivity) home;
        ArrayList<View> found = new ArrayList<>();
        tabs.getWindow().getDecorView().findViewsWithText(found, "My Schedule", View.FIND_VIEWS_WITH_TEXT);
        // The tab is found by its visible text, and the first match is clicked.
        found.get(0).performClick();
        AppStart.settle();
        // Refresh runs after the tab is shown; after it settles, the keynote must be among the
        // visible texts.
        assertTrue(shadowOf(tabs).clickMenuItem(R.id.menu_refresh));
        AppStart.settle();
        assertTrue(AppStart.visibleTexts(tabs.getWindow().getDecorView()).contains("Quill Keynote"));
    }

    @Test
    public void theMapScreenShowsAMap() throws Exception {
        DataSourceDTO source = new DataSourceDTO();
        // One feature in the data source's JSON; its name must reach the screen's getJson.
        source.featuresJson = "[{\"id\": 42, \"name\": \"Booth 101\"}]";
        MapDTO map = new MapDTO();
        map.id = 9601;
        map.name = "Quill Hall";
        map.dataSources = Arrays.asList(source);
        ZMap.createOrUpdate(db, Arrays.asList(map));
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, home.getRouter().getMapIntent(9601L)).setup().get();
        // The title and JSON are read straight after setup, with no settle.
        assertEquals("Quill Hall", screen.getTitle().toString());
        assertTrue(screen.getJson().contains("Booth 101"));
        // A link with the map's id and no feature id opens the map too.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/map?map_id=9601"), home, MapActivity.class);
        // The map is found from the map_id query parameter of the link alone.
        assertEquals("Quill Hall", Robolectric.buildActivity(MapActivity.class, link).setup().get().getTitle().toString());
    }

    @Test
    public void myContactsOpenTheContact() throws Exception {
        signIn();
        User.createOrUpdate(db, Arrays.asList(user(9001, "Zora", "Quill"), user(9002, "Yann", "Pike")), null);
        // The reader's operations for id 9001 are batch-processed into my_items, so only Zora
        // Quill becomes a contact and Yann Pike must stay off the list.
        db.batchProcess(new MyItemReader(db).parse(2, Arrays.asList(9001L)), "my_items");
        ListView contacts = list(ZFragmentActivity.class, home.getRouter().getMyContactsIntent());
        assertFalse(AppStart.rowTexts(contacts).contains("Yann Pike"));
        assertTrue(tap(contacts, "Zora Quill").contains("Zora Quill"));
    }
}
