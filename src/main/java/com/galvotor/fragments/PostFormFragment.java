/*
 * Base form for writing a post: subclasses supply the layout, the post type and the code that
 * copies views into the post, while this class handles loading, image picking, saving and
 * restoring. Form data comes either from JSON saved in onSaveInstanceState or, when that is
 * absent, from a PostFormDataLoader, and both paths end in onLoadFinished, which sets mData. The
 * save menu item copies the views into mData's post and starts a SyncPostToNetworkTask through the
 * retained progress fragment. Its result either finishes the activity or shows a toast. Handlers
 * that touch mData need it to be loaded first.
 */
package com.galvotor.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.SyncPostToNetworkTask;
import com.galvotor.db.models.Post;
import com.galvotor.interfaces.PermissionHandler;
import com.galvotor.loaders.PostFormDataLoader;
import com.galvotor.util.ImagePicker;
import com.galvotor.util.Log;
import com.galvotor.util.UIUtils;
import com.galvotor.viewhelpers.PostFormData;

public abstract class PostFormFragment extends BaseFragment implements
        SyncTaskRetainedFragment.ResultHandler {

    /**
     * Bundle key for the form data as JSON; onSaveInstanceState writes it and onActivityCreated
     * reads it.
     */
    public static final String FORM_DATA = "FORM_DATA";
    public static final String SHOW_IMAGE_PICKER = "SHOW_IMAGE_PICKER";

    /**
     * Root view kept for subclasses; onCreateView leaves it INVISIBLE.
     */
    protected View mRootView;

    @Nullable
    @BindView(R.id.post_subject)
    EditText mSubjectEditText;

    @BindView(R.id.post_content)
    protected EditText mContentEditText;

    @Nullable
    @BindView(R.id.post_image_preview_layout)
    RelativeLayout mImagePreviewLayout;

    @Nullable
    @BindView(R.id.post_image_preview)
    ImageView mImagePreviewView;

    @Nullable
    @BindView(R.id.post_image_delete_btn)
    ImageButton mImageDeleteBtn;

    @Nullable
    @BindView(R.id.post_add_photo_btn)
    Button mAddPhotoBtn;

    protected SyncTaskRetainedFragment mSyncTaskRetainedFragment;

    /**
     * Null until onLoadFinished runs; the image delete and image result handlers dereference it
     * without a check.
     */
    protected PostFormData mData;

    /**
     * Creates a PostFormDataLoader from the fragment args and post type, and forwards the loaded
     * data to the fragment's own onLoadFinished; a reset needs no action.
     */
    private LoaderManager.LoaderCallbacks<PostFormData> postFormDataLoader =
            new LoaderManager.LoaderCallbacks<PostFormData>() {
                public Loader<PostFormData> onCreateLoader(int id, Bundle args) {
                    return new PostFormDataLoader(getConfig(), getFragmentArgs(),
                            getPostType());
                }

                public void onLoadFinished(Loader<PostFormData> loader,
                                           PostFormData data) {
                    PostFormFragment.this.onLoadFinished(data);
                }

                public void onLoaderReset(Loader<PostFormData> loader) {
                }
            };

    /**
     * The request code here must match the check in onActivityResult. A denied permission does
     * nothing.
     */
    @Nullable
    @OnClick({R.id.post_add_photo_btn})
    public void onAddPhotoClick(View v) {
        // The picker is launched only from onPermissionGranted, after the activity has handled the
        // permission request.
        getBaseActivity().requestImagePickerPermission(new PermissionHandler() {
            @Override
            public void onPermissionGranted() {
                startActivityForResult(ImagePicker.getIntent(getBaseActivity()),
                        ImagePicker.ACTIVITY_SELECT_IMAGE);
            }

            @Override
            public void onPermissionDenied() {

            }
        });
    }

    @Nullable
    @OnClick({R.id.post_image_delete_btn})
    public void onImageDeleteBtnClick(View v) {
        // Clearing the URI on the post as well as the preview means a later save sends no image.
        mImagePreviewView.setImageDrawable(null);
        mImagePreviewLayout.setVisibility(View.GONE);
        mData.getPost().setImageUri(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("PostFormFragment", "Inside onCreateView() for " + this.toString());
        mRootView = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, mRootView);

        // The root starts INVISIBLE, and nothing in this class makes it visible again.
        mRootView.setVisibility(View.INVISIBLE);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passing this makes the retained fragment show the saving message and report back through
        // handleResult.
        mSyncTaskRetainedFragment = ProgressDialogRetainedFragment.getInstance(
                this, R.string.actions_saving, false);

        PostFormData data = null;
        // A saved JSON string takes priority over the loader, so form data survives recreation; a
        // missing or empty string falls through to the loader.
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString(FORM_DATA);
            if (!TextUtils.isEmpty(json)) {
                data = Galvotor.GSON.fromJson(json, PostFormData.class);
            }
        }

        if (data == null) {
            // Loader id 0 on the activity's loader manager; initLoader reuses an existing loader
            // with that id instead of starting a new one.
            getActivity().getSupportLoaderManager().initLoader(0, null, postFormDataLoader);
        } else {
            onLoadFinished(data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The save item uses the menu_post_done id that onOptionsItemSelected matches, and its
        // title is translated through getConfig().t.
        MenuItem menuItem = menu.add(0, R.id.menu_post_done, 0,
                getConfig().t(R.string.actions_save));
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_post_done) {
            handlePostDoneMenuItem();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void savePost(Post post) {
        SyncPostToNetworkTask task = new SyncPostToNetworkTask(getConfig(), post);

        // If the retained fragment is null, the save is dropped without any message.
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.startTask(task);
        }
    }

    public void loadImage(ImageView imageView, String imageUri, int placeholderResId) {
        // The preview layout is shown right away; fit() makes Picasso wait until the ImageView has
        // been measured before it loads.
        mImagePreviewLayout.setVisibility(View.VISIBLE);

        Picasso picasso = Picasso.with(imageView.getContext());

        picasso.load(imageUri)
                .placeholder(placeholderResId)
                .fit()
                .into(imageView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImagePicker.ACTIVITY_SELECT_IMAGE) {
            // A cancelled pick, or a null URI from the picker, leaves the post and the preview
            // unchanged.
            Uri uri = resultCode == android.app.Activity.RESULT_OK
                    ? ImagePicker.getImageUriFromIntent(data, getActivity()) : null;

            if (uri != null) {
                mData.getPost().setImageUri(uri.toString());
                loadImage(mImagePreviewView, uri.toString(),
                        R.drawable.image);
            }
        }
    }

    /**
     * Copies the current view contents into mData's post; it runs before every save and before
     * instance state is stored.
     */
    public abstract void updatePostData();

    public abstract int getLayoutResId();

    public abstract String getPostType();

    /**
     * Subclasses that override this must call super, or mData stays null and saving does nothing.
     */
    public void onLoadFinished(PostFormData data) {
        mData = data;
    }

    public void handlePostDoneMenuItem() {
        // Save does nothing until the form data has loaded.
        if (mData == null) {
            return;
        }
        UIUtils.hideKeyboard(getBaseActivity());
        updatePostData();
        savePost(mData.getPost());
    }

    public void handleResult(DataSyncTask.Result result) {
        if (result.isSuccess()) {
            // On success the host activity is finished.
            getActivity().finish();
        } else {
            // On failure the string form of the result is shown in a long toast.
            Toast.makeText(getActivity(), result.getResult().toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mSyncTaskRetainedFragment != null) {
            // The retained fragment stops pointing at this instance before its state is saved.
            mSyncTaskRetainedFragment.setTargetFragment(null, 0);
        }

        super.onSaveInstanceState(outState);

        // The post is refreshed from the views first, then mData is stored as JSON under FORM_DATA
        // for onActivityCreated to read back. Before the form data has loaded there is nothing to
        // store, and the recreated form loads it again.
        if (mData != null) {
            updatePostData();
            outState.putString(FORM_DATA, Galvotor.GSON.toJson(mData));
        }
    }

}
