/*
 * Binds PostFormFragment's views and click handlers to a layout. The subject field, the image
 * preview layout and the image view are optional lookups that may be left null, and the content
 * field is required. The delete and add-photo buttons are required views whose clicks call
 * onImageDeleteBtnClick and onAddPhotoClick. unbind nulls all six fields, detaches both listeners,
 * and can run only once.
 */
package com.galvotor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvotor.R;

public class PostFormFragment_ViewBinding implements Unbinder {
    private PostFormFragment target;

    private View imageDeleteBtnView;
    private View addPhotoBtnView;

    @UiThread
    public PostFormFragment_ViewBinding(final PostFormFragment target, View source) {
        this.target = target;

        // findOptionalViewAsType returns null when the id is absent, which matches the @Nullable
        // fields; a view that is present but of the wrong type still throws.
        target.mSubjectEditText = Utils.findOptionalViewAsType(source, R.id.post_subject, "field 'mSubjectEditText'", EditText.class);
        target.mContentEditText = Utils.findRequiredViewAsType(source, R.id.post_content, "field 'mContentEditText'", EditText.class);
        target.mImagePreviewLayout = Utils.findOptionalViewAsType(source, R.id.post_image_preview_layout, "field 'mImagePreviewLayout'", RelativeLayout.class);
        target.mImagePreviewView = Utils.findOptionalViewAsType(source, R.id.post_image_preview, "field 'mImagePreviewView'", ImageView.class);
        View view;
        // Although their fields are @Nullable, both buttons are looked up with findRequiredView,
        // so a layout lacking either one throws here.
        view = Utils.findRequiredView(source, R.id.post_image_delete_btn, "method 'onImageDeleteBtnClick'");
        target.mImageDeleteBtn = Utils.castView(view, R.id.post_image_delete_btn, "field 'mImageDeleteBtn'", ImageButton.class);
        // Each button view is kept so unbind can remove its listener.
        imageDeleteBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageDeleteBtnClick(p0);
      }
    });
        view = Utils.findRequiredView(source, R.id.post_add_photo_btn, "method 'onAddPhotoClick'");
        target.mAddPhotoBtn = Utils.castView(view, R.id.post_add_photo_btn, "field 'mAddPhotoBtn'", Button.class);
        addPhotoBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPhotoClick(p0);
      }
    });
    }

    @Override
    @CallSuper
    public void unbind() {
        PostFormFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSubjectEditText = null;
        target.mContentEditText = null;
        target.mImagePreviewLayout = null;
        target.mImagePreviewView = null;
        target.mImageDeleteBtn = null;
        target.mAddPhotoBtn = null;

        // Both button views are always set by the constructor, so no null checks are needed here,
        // unlike for an optional view.
        imageDeleteBtnView.setOnClickListener(null);
        imageDeleteBtnView = null;
        addPhotoBtnView.setOnClickListener(null);
        addPhotoBtnView = null;
    }
}
