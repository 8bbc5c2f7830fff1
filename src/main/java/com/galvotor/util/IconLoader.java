/*
 * Wraps Picasso around one default drawable, used as both placeholder and error image; an empty
 * URI goes to loadDefault instead.
 */
package com.galvotor.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads list icons with Picasso, showing the default icon when there is none, while loading and
 * when loading fails.
 */
public class IconLoader {
    private final Context mContext;
    private final int mDefaultResId;

    public IconLoader(Context context, int defaultResId) {
        mContext = context;
        mDefaultResId = defaultResId;
    }

    public void load(String uri, ImageView imageView) {
        if (TextUtils.isEmpty(uri)) {
            loadDefault(imageView);
            return;
        }
        Picasso.with(mContext).load(uri).placeholder(mDefaultResId).error(mDefaultResId).into(imageView);
    }

    public void loadDefault(ImageView imageView) {
        // Cancels any Picasso request still aimed at this view first, so an earlier load cannot
        // finish later and cover the default icon, as can happen with recycled list rows.
        Picasso.with(mContext).cancelRequest(imageView);
        imageView.setImageResource(mDefaultResId);
    }
}
