package com.galvotor.fragments;

import android.text.TextUtils;
import android.view.View;

import com.galvotor.R;
import com.galvotor.db.models.Post;
import com.galvotor.viewhelpers.PostFormData;

/**
 * The form of a note post: its text and a photo.
 */
public class PostNoteFormFragment extends PostFormFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_post_note_form;
    }

    @Override
    public String getPostType() {
        return "note";
    }

    @Override
    public void onLoadFinished(PostFormData data) {
        super.onLoadFinished(data);
        Post post = mData.getPost();
        mContentEditText.setText(post.getContent());
        if (!TextUtils.isEmpty(post.getImageUri())) {
            loadImage(mImagePreviewView, post.getImageUri(), R.drawable.image);
        } else if (mImagePreviewLayout != null) {
            mImagePreviewLayout.setVisibility(View.GONE);
        }
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePostData() {
        mData.getPost().setContent(mContentEditText.getText().toString());
    }
}
