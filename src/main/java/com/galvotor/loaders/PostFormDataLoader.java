package com.galvotor.loaders;

import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.galvotor.api.utils.StringUtils;
import com.galvotor.config.Config;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.JanrainProvider;
import com.galvotor.db.models.Post;
import com.galvotor.db.querybuilders.JanrainProviderQueryBuilder;
import com.galvotor.db.querybuilders.PostQueryBuilder;
import com.galvotor.util.InterestingConfigChanges;
import com.galvotor.util.Log;
import com.galvotor.viewhelpers.PostFormData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the data for the post form. A new post is filled from the bundle arguments, and an
 * existing one is read from the database by post_id.
 */
public class PostFormDataLoader extends AsyncTaskLoader<PostFormData> {
	private static final String TAG = "PostFormDataLoader";

    /**
     * Bundle keys read by the getters below.
     */
    public static final String POST_ID_PARAM = "post_id";
    public static final String ABOUT_ID_PARAM = "about_id";
    public static final String ABOUT_TYPE_ID_PARAM = "about_type_id";

    private Bundle mArgs;
    private String mPostType;
    private PostFormData mData;
    private Config mConfig;

    public PostFormDataLoader(Config config, Bundle args, String postType) {
        super(config.getContext());
        mConfig = config;
        mArgs = args;
        mPostType = postType;
    }


	final InterestingConfigChanges mLastConfig = new InterestingConfigChanges();

	@Override
    public PostFormData loadInBackground() {
        Log.v(TAG, "Loading data");
		// The data is built only once. Later loads return the same instance, including any changes
		// made to it since.
		if (mData == null) {
            Log.v(TAG, "mData is null");
			mData = new PostFormData();

			mData.setPost(getPost());

            // Login providers are loaded only for "status" posts and are left unset for other
            // types.
            if(mPostType.equals("status")) {
                mData.setProviders(getJanrainProviders());
            }
		} else {
            Log.v(TAG, "mData subject is " + mData.getPost().getDisplayValue());
        }

        return mData;
    }

    public int getAboutTypeId() {
        // A missing key yields 0.
        return mArgs.getInt(ABOUT_TYPE_ID_PARAM);
    }

    public long getAboutId() {
        return mArgs.getLong(ABOUT_ID_PARAM);
    }

    public long getPostId() {
        // A missing post_id yields -1, which getPost treats as a new post.
        return mArgs.getLong(POST_ID_PARAM, -1L);
    }

    public String getHashTags() {
        ArrayList<String> hashTags = new ArrayList<String>();

        // about type 4 is an event
        if(getAboutTypeId() == DbConstants.TYPE_EVENT) {
            Long eventId = getAboutId();
            Event event = Event.findById(mConfig.getDbHelper(), eventId);
            String eventHashTags = event.getHashTags();
            if(!TextUtils.isEmpty(eventHashTags)) {
                hashTags.add(eventHashTags);
            }
        } else {
            // Any about type other than 4 takes the conference's hash tags.
            String conferenceHashTags = mConfig.getConference().getHashTags();
            if(!TextUtils.isEmpty(conferenceHashTags)) {
                hashTags.add(conferenceHashTags);
            }
        }

        // A trailing space is added only when tags exist, so "#tag" becomes "#tag " and an empty
        // result stays "".
        String hashTagsString = StringUtils.join(hashTags, " ").trim();
        if(!TextUtils.isEmpty(hashTagsString)) {
            hashTagsString += " ";
        }

        return hashTagsString;
    }

    public Post getPost() {
        Post post;
        long postId = getPostId();

        if(postId == -1L) {
            post = new Post();
            post.setNewRecord(true);

            if(mPostType.equals("status")) {
                // Only new status posts get the hash tags as starting content.
                post.setContent(getHashTags());
            }

            post.setAboutId(getAboutId());
            post.setAboutTypeId(getAboutTypeId());
            post.setType(mPostType);
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", postId);
            params.put("query_type", 1);

            post = Post.findByParams(mConfig.getDbHelper(), PostQueryBuilder.POSTS_PROJECTION, params);
            post.setNewRecord(false);
        }

        // Records the image URI as loaded, before the form can change the post's image.
        post.setOriginalImageUri(post.getImageUri());

        return post;
    }

    public List<JanrainProvider> getJanrainProviders() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("conference_id", mConfig.getConferenceId());
        params.put("enabled_actions", "JANRAIN_AUTHS_VIEW");

        params.put("full_query", true);
        // Ordered by _id so the providers keep a stable order.
        params.put("order", "janrain_providers._id ASC");

        // Providers are read through the "galvotor" database helper, not the default one.
        return JanrainProvider.findAllByParams(mConfig.getDbHelper("galvotor"), JanrainProviderQueryBuilder.LIST_PROJECTION, params);
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override public void deliverResult(PostFormData data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            return;
        }

        // The delivered data is not stored here. Only loadInBackground sets mData.
        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }
    }

    @Override protected void onStartLoading() {
        // Deliver any previously loaded data immediately.
        if (mData != null) {
            deliverResult(mData);
        }

        // Has something interesting in the configuration changed since we
        // last loaded?
        boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());

        // Has data changed?
        boolean contentChanged = takeContentChanged();

        // Has the data changed since the last time it was loaded?
        if (contentChanged || mData == null || configChange) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override public void onCanceled(PostFormData result) {
        super.onCanceled(result);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
    }
}
