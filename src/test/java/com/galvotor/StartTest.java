package com.galvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galvotor.activities.FlowActivity;
import com.galvotor.activities.LoginActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.activities.TabbedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    private ApiServer server;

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
        assertTrue(screen.getClass().getName(), screen instanceof TabbedActivity);
        assertTrue(AppStart.visibleTexts(screen.getWindow().getDecorView()).contains("My Schedule"));
        assertTrue(AppStart.visibleTexts(screen.getWindow().getDecorView()).contains("Opening Plenary"));
    }

    /**
     * The example data with its conference made private.
     */
    static File privateData() throws Exception {
        File data = Files.createTempDirectory("api-data").toFile();
        Path source = new File("stubs/api-data").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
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
        Files.write(conferences, json.replaceFirst("\"is_public\": true", "\"is_public\": false")
                .getBytes(StandardCharsets.UTF_8));
        return data;
    }

    @Test
    public void privateConferenceLandsOnSignIn() throws Exception {
        Activity screen = start(privateData());
        assertTrue(screen.getClass().getName(), screen instanceof FlowActivity || screen instanceof LoginActivity);
    }

    @Test
    public void onboardingLooksUpTheEmailAndSignsIn() throws Exception {
        FlowActivity flow = (FlowActivity) start(privateData());
        ((EditText) flow.findViewById(R.id.email)).setText("user@demo.example");
        flow.findViewById(R.id.continue_btn).performClick();
        AppStart.settle();
        EditText email = (EditText) flow.findViewById(R.id.login_email);
        assertEquals("user@demo.example", email.getText().toString());
        assertFalse(email.isEnabled());

        ((EditText) flow.findViewById(R.id.login_password)).setText("YOUR_PASSWORD");
        flow.findViewById(R.id.login_button).performClick();
        AppStart.settle();
        assertEquals(MainActivity.class.getName(), AppStart.nextStarted(1000).getComponent().getClassName());
        assertEquals(Long.valueOf(27046), flow.getConfig().getUserId());
    }
}
