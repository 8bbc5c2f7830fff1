/*
 * A DataSyncTask that uploads one Post. It first opens the image as a stream when the URI differs
 * from the stored one, then builds the post's form and calls create or update depending on whether
 * the post is new, and finally saves the returned DTO locally. The Result carries the saved DTO on
 * success, the server's error text on an API error, or a generic retry message on any other
 * failure.
 */
package com.galvotor.asynctasks;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.PostDTO;
import com.galvotor.api.forms.PostForm;
import com.galvotor.config.Config;
import com.galvotor.db.models.Post;
import com.galvotor.util.Log;

/**
 * Creates or updates a post on the server, with its image when that changed, and stores what the
 * server returns. On failure the Result holds the text to show.
 */
public class SyncPostToNetworkTask extends DataSyncTask {
    private static final String TAG = "SyncPostToNetworkTask";

    private final Post mPost;

    public SyncPostToNetworkTask(Config config, Post post) {
        super(config);
        mPost = post;
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            String imageUri = mPost.getImageUri();
            // An empty image URI, or one equal to the original, opens no stream.
            if (!TextUtils.isEmpty(imageUri) && !imageUri.equals(mPost.getOriginalImageUri())) {
                // A camera capture is a file:// URI, which has no content type.
                ContentResolver resolver = getConfig().getContentResolver();
                Uri uri = Uri.parse(imageUri);
                String mimeType = resolver.getType(uri);
                mPost.setMimeType(mimeType != null ? mimeType : "image/jpeg");
                // Set on the post before getForm is called below.
                mPost.setImageInputStream(resolver.openInputStream(uri));
            }

            PostForm form = mPost.getForm();
            GalvotorService service = Galvotor.getInstance(getConfig().getAppConfig().getApiConfig()).getService();
            // A new post is created; an existing one is updated under its id.
            PostDTO dto = (mPost.isNewRecord()
                    ? service.createPost(form.getBody())
                    : service.updatePost(mPost.getId(), form.getBody())).body();

            // Stores the server's copy of the post, so local data matches what the server saved.
            Post.createOrUpdate(getConfig().getDbHelper(), dto);
            result.setSuccess(true);
            result.setResult(dto);
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            // The API's error body becomes the payload shown to the user.
            result.setResult(e.getErrorBody());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            // Any other failure gets the errors_try_again string resource as its payload.
            result.setResult(getConfig().t(R.string.errors_try_again));
        }
        return result;
    }
}
