package com.galvotor.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.PostDTO;
import com.galvotor.config.Config;
import com.galvotor.db.models.Post;
import com.galvotor.steps.SetupAppStateStep;
import com.galvotor.util.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import apistub.ApiServer;

/** Saving the post form (SyncPostToNetworkTask) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncPostToNetworkTaskTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        Class.forName("org.sqlite.JDBC");
        server = ApiServer.start(new File("stubs/api-data"), 0);
        System.setProperty(Galvotor.API_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(Galvotor.API_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void newPostWithACameraPhotoIsCreatedOnTheServerAndStored() throws Exception {
        Config config = new Config(RuntimeEnvironment.getApplication());
        new SetupAppStateStep(config).execute();
        assertTrue(new LoginHelper(config, "user@demo.example", "YOUR_PASSWORD").performLogin().isSuccess());
        Post post = new Post();
        post.setType("Posts::Status");
        post.setContent("Hello from the plenary");
        post.setNewRecord(true);
        // A camera capture arrives as a file:// URI, which has no content type.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tmp.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        post.setImageUri(Uri.fromFile(photo).toString());

        DataSyncTask.Result result = new SyncPostToNetworkTask(config, post).doInBackground();

        assertTrue(String.valueOf(result.getResult()), result.isSuccess());
        Post stored = Post.findById(config.getDbHelper(), ((PostDTO) result.getResult()).id);
        assertEquals("Hello from the plenary", stored.getContent());
        assertTrue(stored.getImageUri(), stored.getImageUri().endsWith("/tmp.jpg"));
    }
}
