/*
 * Test helpers that drive the app under Robolectric. startStandIn and stop bracket a test with an
 * ApiServer and release the app's database helpers. launch and follow build a start activity and
 * keep building the activities it starts until none follows. settle, visibleTexts, rowTexts and
 * tapRow wait on, read and operate the resulting screens. Started activities are read from
 * Robolectric's record of started intents, which hands each one out once, so any helper that calls
 * started() consumes the intent it finds. print dumps a screen as text and as a PNG.
 */
package com.galvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotor.activities.LoginActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.config.Config;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.dbext.ConferenceSQLiteOpenHelper;
import com.galvotor.dbext.GalvotorSQLiteOpenHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/**
 * Starts the app under Robolectric as Android starts a launcher, lets the start-up task finish and
 * follows the screens it opens until one stays. Used by the start tests and the README command.
 */
public class AppStart {
    /**
     * Starts the API stand-in on a free port and points the app at it. The stand-in makes its
     * databases with the SQLite JDBC driver, which is registered here from this sandbox and from
     * the plain class path, so JDBC users in and out of Robolectric tests each find theirs.
     */
    public static ApiServer startStandIn(File data) throws Exception {
        Class.forName("org.sqlite.JDBC");
        Class.forName("org.sqlite.JDBC", true, ClassLoader.getSystemClassLoader());
        // Port 0 lets the system choose a free port; server.url() then carries the real port into
        // the system property.
        ApiServer server = ApiServer.start(data, 0);
        System.setProperty(Galvotor.API_URL_PROPERTY, server.url());
        return server;
    }

    /**
     * Stops the stand-in and closes the app's databases, whose helpers outlive a test.
     */
    public static void stop(ApiServer server) {
        // Cleared first, so a later test that starts no server does not reach this one's port.
        System.clearProperty(Galvotor.API_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
        // The conference database's helper is closed and unset only when the config names that
        // database; the global helper below always is.
        String dbName = new Config(RuntimeEnvironment.getApplication()).getDbName();
        if (dbName != null) {
            ConferenceSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication(), dbName).close();
            ConferenceSQLiteOpenHelper.setInstance(dbName, null);
        }
        GalvotorSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        GalvotorSQLiteOpenHelper.setInstance(null);
    }

    /**
     * The screen the app lands on from the launcher.
     */
    public static Activity launch() throws Exception {
        return launch(launcherIntent());
    }

    public static Intent launcherIntent() {
        // The explicit class name makes the intent resolve straight to MainActivity, as a launcher
        // tap does.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    /**
     * The screen the app lands on from the intent, for a user who has answered the beacon
     * benefits screen that a new install's first start shows.
     */
    public static Activity launch(Intent intent) throws Exception {
        // Marks the beacon permission check as done in the global preferences before the first
        // screen is built, so follow does not land on that screen.
        GlobalPrefs.setGimbalPermissionCheckRequired(new Config(RuntimeEnvironment.getApplication()).getPrefsManager(), false);
        return follow(intent);
    }

    /**
     * Starts the screen and follows the screens it opens until one stays.
     */
    public static Activity follow(Intent next) throws Exception {
        Activity activity = null;
        // The loop ends when a screen starts nothing within its wait: MainActivity gets 60 s for
        // its start-up task, and each following screen gets 2 s.
        while (next != null) {
            // Every followed intent must name its component, because the class to build is read
            // from it.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // as a real start would.
            activity = Robolectric.buildActivity(cls, next).setup().get();
            // The start-up task may take a while; the screens it opens then open theirs at once.
            next = nextStarted(activity instanceof MainActivity ? 60000 : 2000);
        }
        return activity;
    }

    /**
     * The next activity started, waiting for background work up to the timeout; null when the
     * app has settled on a screen.
     */
    public static Intent nextStarted(long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        Intent next = null;
        // Each round runs the pending main-looper tasks, checks for a started activity and sleeps
        // 20 ms so background threads can post their results; a 2000 ms timeout allows about 100
        // rounds.
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            next = started();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        return next;
    }

    /**
     * The last activity started and not yet taken, as Robolectric recorded it; null when none.
     */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The texts of every row the list's adapter holds, shown or scrolled off.
     */
    public static List<String> rowTexts(ListView rows) {
        List<String> texts = new ArrayList<>();
        // getCount covers every adapter row, and each row is inflated fresh with getView(i, null,
        // rows), so rows that are scrolled off are included.
        for (int i = 0; i < rows.getCount(); i++) {
            texts.addAll(visibleTexts(rows.getAdapter().getView(i, null, rows)));
        }
        return texts;
    }

    /**
     * Taps the row that shows the text; returns the screen it starts, or null.
     */
    public static Intent tapRow(ListView rows, String text) {
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (visibleTexts(row).contains(text)) {
                // performItemClick runs the list's OnItemClickListener with the row, position and
                // id, as a tap would.
                rows.performItemClick(row, i, rows.getItemIdAtPosition(i));
                return started();
            }
        }
        // When no row shows the text, the test fails with the list's texts in the message.
        throw new AssertionError(text + " is not in " + rowTexts(rows));
    }

    /**
     * The sign-in screen, as the routes open it.
     */
    public static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginActivity.class).putExtra("is_home", true)).setup().get();
    }

    /**
     * Signs in as the stand-in's example user.
     */
    public static void signIn(LoginActivity login, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.login_email)).setText("user@demo.example");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        settle();
    }

    /**
     * Signs in as the example user and follows the app's restart to the screen it lands on.
     */
    public static Activity signInAndRestart() throws Exception {
        // The password must be one the ApiServer's data accepts for this e-mail.
        signIn(loginScreen(), "YOUR_PASSWORD");
        // Takes the restart intent that the sign-in starts, waiting up to 1 s, so launch begins
        // from an empty record instead of following that intent.
        nextStarted(1000);
        return launch();
    }

    /**
     * Lets the screen's loaders and background tasks deliver.
     */
    public static void settle() throws InterruptedException {
        // A fixed 100 rounds of idling and 20 ms sleeps, about 2 s, whether or not any work is
        // pending.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Collection is depth-first, so a parent's text comes before its children's; empty text
        // views add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Prints the screen (activity, fragment, title, visible texts) and writes its picture.
     */
    public static void print(Activity activity, File png) throws Exception {
        System.out.println("activity: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) {
                    System.out.println("fragment: " + f.getClass().getName());
                }
            }
        }
        System.out.println("title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        System.out.println("texts: " + visibleTexts(root));
        // A decor view that has not been laid out has zero size, so a 480×800 picture is drawn
        // instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The picture's folder is created first, so png must have a parent path.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getPath());
    }
}
