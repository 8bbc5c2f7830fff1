package com.galvotor.fragments;

import android.text.TextUtils;
import android.view.View;

import com.galvotor.R;
import com.galvotor.db.models.Post;
import com.galvotor.viewhelpers.PostFormData;

/**
 * The form of a topic post: its subject (the post's title), text and a photo.
 */
public class PostTopicFormFragment extends PostFormFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_post_topic_form;
    }

    @Override
    public String getPostType() {
        return "topic";
    }

    @Override
    public void onLoadFinished(PostFormData data) {
        super.onLoadFinished(data);
        Post post = mData.getPost();
        mContentEditText.setText(post.getContent());
        mSubjectEditText.setText(post.getDisplayValue());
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
        mData.getPost().setDisplayValue(mSubjectEditText.getText().toString());
    }
}
