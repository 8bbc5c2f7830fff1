/*
 * Adds a subject field to the comment form; the subject is stored in the post's display value.
 */
package com.galvotor.fragments;

import com.galvotor.R;
import com.galvotor.viewhelpers.PostFormData;

/**
 * The form of a topic post: its subject (the post's title), then text and a photo as in a comment.
 */
public class PostTopicFormFragment extends PostCommentFormFragment {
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
        // The parent runs first, so the subject is set on top of what it filled in.
        super.onLoadFinished(data);
        mSubjectEditText.setText(mData.getPost().getDisplayValue());
    }

    @Override
    public void updatePostData() {
        // The parent copies its fields first; then the subject is written as the display value.
        super.updatePostData();
        mData.getPost().setDisplayValue(mSubjectEditText.getText().toString());
    }
}
