/*
 * Shows one post and its comments as plain views built in code, with an optional comment form
 * below them. Two cursor loaders share one callbacks object and are told apart by loader id:
 * POST_LOADER fills mPostView and keeps the parsed Post in mPost, while COMMENTS_LOADER rebuilds
 * mCommentsView. Sending needs mPost to be loaded first. It builds a child post and hands it to a
 * retained fragment that runs the network task behind a progress dialog. handleResult then clears
 * the field and reloads only the comments.
 */
package com.galvotor.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.SyncPostToNetworkTask;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Post;
import com.galvotor.db.querybuilders.PostQueryBuilder;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.interfaces.Screen;
import com.galvotor.util.UIUtils;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A post (arg post_id) with its comments, and a form to add a comment (hidden with
 * HIDE_COMMENT_FORM, focused with FOCUS_ON_COMMENT_FORM).
 */
public class PostFragment extends BaseFragment implements Screen, SyncTaskRetainedFragment.ResultHandler {
    /**
     * Loader ids, distinct within this fragment's LoaderManager; onLoadFinished branches on them
     * to pick the container to rebuild.
     */
    private static final int POST_LOADER = 1;
    private static final int COMMENTS_LOADER = 2;

    private LinearLayout mPostView;
    private LinearLayout mCommentsView;
    private EditText mCommentField;
    /**
     * Set only once the post row has loaded; until then it is null and postComment does nothing.
     */
    private Post mPost;
    private SyncTaskRetainedFragment mSyncTaskRetainedFragment;

    /**
     * Read from the fragment args on every call; a missing key gives 0, so the loaders then filter
     * on id 0.
     */
    private long getPostId() {
        return getFragmentArgs().getLong("post_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels, for example 32 px at density 2.0; the comments reuse it.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        mPostView = new LinearLayout(inflater.getContext());
        mPostView.setOrientation(LinearLayout.VERTICAL);
        root.addView(mPostView);
        mCommentsView = new LinearLayout(inflater.getContext());
        mCommentsView.setOrientation(LinearLayout.VERTICAL);
        // Left and top padding only, so comments sit indented under the post.
        mCommentsView.setPadding(padding, padding, 0, 0);
        root.addView(mCommentsView);
        // The form exists only when HIDE_COMMENT_FORM is absent or false; otherwise mCommentField
        // stays null.
        if (!getFragmentArgs().getBoolean("HIDE_COMMENT_FORM", false)) {
            mCommentField = new EditText(inflater.getContext());
            // A view id lets the framework save and restore the typed text when the activity is
            // recreated.
            mCommentField.setId(R.id.post_comment_content);
            root.addView(mCommentField);
            Button send = new Button(inflater.getContext());
            send.setId(R.id.post_comment_button);
            send.setText(getConfig().t(R.string.actions_save));
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postComment();
                }
            });
            root.addView(send);
            // Focus is asked for only when the form was built, since the flag is read inside this
            // branch.
            if (getFragmentArgs().getBoolean("FOCUS_ON_COMMENT_FORM", false)) {
                mCommentField.requestFocus();
            }
        }
        scroll.addView(root);
        return scroll;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Finds or adds the retained task fragment for this screen class and points it at this
        // instance, so a result left over from before recreation is delivered now. The dialog
        // shows the saving message and can't be cancelled.
        mSyncTaskRetainedFragment = ProgressDialogRetainedFragment.getInstance(this, R.string.actions_saving, false);
        // Both loaders use the same callbacks; initLoader reuses an existing loader and its last
        // cursor after recreation instead of querying again.
        getLoaderManager().initLoader(POST_LOADER, null, mCallbacks);
        getLoaderManager().initLoader(COMMENTS_LOADER, null, mCallbacks);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The retained fragment outlives this instance; clearing its target stops it holding this
        // fragment and keeps any result pending until the next getInstance call.
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.setTargetFragment(null, 0);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Empty text or an unloaded post is ignored. The comment comes from mPost.newComment() and
     * then gets the typed text. startTask ignores calls while a task runs, so a second tap sends
     * nothing more.
     */
    public void postComment() {
        String text = mCommentField.getText().toString();
        if (mPost == null || TextUtils.isEmpty(text)) {
            return;
        }
        UIUtils.hideKeyboard(getBaseActivity());
        Post comment = mPost.newComment();
        comment.setContent(text);
        mSyncTaskRetainedFragment.startTask(new SyncPostToNetworkTask(getConfig(), comment));
    }

    /**
     * On success the field is cleared and only the comments loader restarts. On failure with a
     * payload, its toString() is shown in a long toast. A failure with no payload, such as a
     * cancelled task's empty Result, shows nothing.
     */
    @Override
    public void handleResult(DataSyncTask.Result result) {
        if (result.isSuccess()) {
            mCommentField.setText("");
            getLoaderManager().restartLoader(COMMENTS_LOADER, null, mCallbacks);
        } else if (result.getResult() != null) {
            Toast.makeText(getActivity(), result.getResult().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends a TextView to parent and returns it. A null typeface with BOLD keeps the default
     * font family.
     */
    private TextView addText(LinearLayout parent, String text, boolean bold) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        if (bold) {
            view.setTypeface(null, android.graphics.Typeface.BOLD);
        }
        parent.addView(view);
        return view;
    }

    private final LoaderManager.LoaderCallbacks<Cursor> mCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // These pairs become query parameters on the posts URI. The post loader filters by its
            // id; the comments loader filters by parent_id and orders the rows oldest first by
            // created_on.
            Map<String, Object> params = new HashMap<>();
            if (id == POST_LOADER) {
                params.put("id", getPostId());
            } else {
                params.put("parent_id", getPostId());
                params.put("order", "items.created_on ASC");
            }
            return new CursorLoader(getActivity(), UriUtils.appendParameters(
                    getConfig().buildUri(ConferenceProvider.tableUri("posts")), params),
                    PostQueryBuilder.POSTS_PROJECTION, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Each delivery rebuilds its container from scratch, so a reload replaces rows instead
            // of adding to them.
            if (loader.getId() == POST_LOADER) {
                mPostView.removeAllViews();
                // An empty cursor leaves the post area empty and keeps whatever mPost held before.
                if (data != null && data.moveToFirst()) {
                    mPost = new Post();
                    mPost.initFromRowSet(new AndroidDbRowSet(data));
                    // The owner name and, if present, the title are shown bold, then the content
                    // in plain text.
                    addText(mPostView, mPost.getVOwnerDisplayValue(), true);
                    if (!TextUtils.isEmpty(mPost.getDisplayValue())) {
                        addText(mPostView, mPost.getDisplayValue(), true);
                    }
                    addText(mPostView, mPost.getContent(), false);
                }
            } else {
                mCommentsView.removeAllViews();
                if (data != null && data.moveToFirst()) {
                    // Walks every row; each comment adds two views, its owner in bold and then its
                    // content.
                    while (!data.isAfterLast()) {
                        Post comment = new Post();
                        comment.initFromRowSet(new AndroidDbRowSet(data));
                        addText(mCommentsView, comment.getVOwnerDisplayValue(), true);
                        addText(mCommentsView, comment.getContent(), false);
                        data.moveToNext();
                    }
                }
            }
        }

        // The built views keep only strings read from the cursor, so nothing refers to the cursor
        // once it is released.
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Tracked on every start, so returning to the screen counts again.
        getBaseActivity().trackScreen(getScreenName());
    }

    @Override
    public String getScreenName() {
        // For example, post 42 gives "/post/member/42".
        return "/post/member/" + getPostId();
    }
}
