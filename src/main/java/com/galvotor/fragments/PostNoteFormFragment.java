/*
 * Reuses the comment form with its own layout and marks the post it saves with the type "note".
 */
package com.galvotor.fragments;

import com.galvotor.R;

/**
 * The form of a note post: its text and a photo, as in a comment.
 */
public class PostNoteFormFragment extends PostCommentFormFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_post_note_form;
    }

    @Override
    public String getPostType() {
        return "note";
    }
}
