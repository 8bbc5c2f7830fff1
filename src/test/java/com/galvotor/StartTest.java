/*
 * Robolectric tests of the app's launch against the stub API server. They cover which screen the
 * launcher lands on for public and private conference data, the onboarding sign-in, the one-time
 * beacon question on a new install, and opening a conference web link in the app. start launches
 * the app and, when the start.png system property names a file, has AppStart.print picture the
 * landed screen into it. privateData copies the stub data into a temporary directory and makes the
 * conference private; MoreScreensTest uses it too. The @After method stops the server stored by
 * start or by the test.
 */
package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.galvotor.activities.BeaconBenefitsActivity;
import com.galvotor.activities.FlowActivity;
import com.galvotor.activities.LoginActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.activities.TabbedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import apistub.ApiServer;

/**
 * The start: the launcher, against the API stand-in, lands on the conference home for a public
 * conference and on the sign-in for a private one. With -Dstart.png=FILE the screen it lands on
 * is printed and pictured (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set by start or directly by a test; stopServer reads it after each test.
     */
    private ApiServer server;

    /**
     * The server is stored before the launch, so stopServer can still stop it if the launch
     * throws.
     */
    private Activity start(File data) throws Exception {
        server = AppStart.startStandIn(data);
        Activity screen = AppStart.launch();
        String png = System.getProperty("start.png");
        if (png != null) {
            AppStart.print(screen, new File(png));
        }
        return screen;
    }

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    @Test
    public void publicConferenceLandsOnItsHome() throws Exception {
        Activity screen = start(new File("stubs/api-data"));
        // The screen's class name is the failure message, so a wrong landing names the screen that
        // was reached.
        assertTrue(screen.getClass().getName(), screen instanceof TabbedActivity);
        assertTrue(AppStart.visibleTexts(screen.getWindow().getDecorView()).contains("My Schedule"));
        assertTrue(AppStart.visibleTexts(screen.getWindow().getDecorView()).contains("Opening Plenary"));
    }

    /**
     * The example data with its conference made private.
     */
    static File privateData() throws Exception {
        // Each call makes a new temporary directory, so stubs/api-data itself is never altered.
        File data = Files.createTempDirectory("api-data").toFile();
        Path source = new File("stubs/api-data").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk visits each directory before its contents, so directories are created
            // before the files copied into them.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = data.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path conferences = data.toPath().resolve("conferences.json");
        String json = new String(Files.readAllBytes(conferences), StandardCharsets.UTF_8);
        // replaceFirst changes only the first "is_public": true written with exactly one space
        // after the colon. If the file is formatted otherwise, nothing changes and the conference
        // stays public.
        Files.write(conferences, json.replaceFirst("\"is_public\": true", "\"is_public\": false")
                .getBytes(StandardCharsets.UTF_8));
        return data;
    }

    @Test
    public void privateConferenceLandsOnSignIn() throws Exception {
        Activity screen = start(privateData());
        // Either the onboarding flow or the plain login counts as landing on sign-in.
        assertTrue(screen.getClass().getName(), screen instanceof FlowActivity || screen instanceof LoginActivity);
    }

    @Test
    public void onboardingLooksUpTheEmailAndSignsIn() throws Exception {
        FlowActivity flow = (FlowActivity) start(privateData());
        ((EditText) flow.findViewById(R.id.email)).setText("user@demo.example");
        flow.findViewById(R.id.continue_btn).performClick();
        AppStart.settle();
        // After the lookup, the login step shows the email that was looked up, in a disabled
        // field.
        EditText email = (EditText) flow.findViewById(R.id.login_email);
        assertEquals("user@demo.example", email.getText().toString());
        assertFalse(email.isEnabled());

        ((EditText) flow.findViewById(R.id.login_password)).setText("YOUR_PASSWORD");
        flow.findViewById(R.id.login_button).performClick();
        AppStart.settle();
        // The start of MainActivity may come after background work, so nextStarted is given a
        // bound of 1000 to wait for it.
        assertEquals(MainActivity.class.getName(), AppStart.nextStarted(1000).getComponent().getClassName());
        assertEquals(Long.valueOf(27046), flow.getConfig().getUserId());
    }

    /**
     * Location is not granted here, so a new install's first start asks about nearby alerts; once
     * answered, the start goes on to the home and does not ask again.
     */
    @Test
    public void aNewInstallAsksAboutBeaconsOnceThenLandsOnItsHome() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        // follow opens the activity the intent resolves to. With location not granted, the first
        // start lands on the beacon benefits screen.
        Activity first = AppStart.follow(AppStart.launcherIntent());
        assertTrue(first.getClass().getName(), first instanceof BeaconBenefitsActivity);
        first.findViewById(R.id.cancel_button).performClick();
        // Idling the main looper runs posted work, so the start that follows the cancel is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStart.follow(AppStart.started()) instanceof TabbedActivity);
        // A second launcher start skips the question and lands on the home screen.
        assertTrue(AppStart.follow(AppStart.launcherIntent()) instanceof TabbedActivity);
    }

    @Test
    public void aConferenceLinkResolvesToTheAppAndOpensItsPage() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        Context app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mrsspring14.eventhost.example/user/member/413702"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves the link as the system would resolve a browsable view intent, proving the
        // manifest routes it to MainActivity.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), resolved.activityInfo.name);

        // Sets the resolved class explicitly, so launch opens MainActivity with the link as its
        // data.
        Activity screen = AppStart.launch(link.setClassName(app, resolved.activityInfo.name));
        assertTrue(AppStart.visibleTexts(screen.getWindow().getDecorView()).contains("Ada Lovelace"));
    }
}
