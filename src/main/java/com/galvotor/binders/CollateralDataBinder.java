/*
 * Fills one collateral list row with its name and a type icon, and stores the Collateral on the
 * row's view so later handlers can read it back from the tag.
 */
package com.galvotor.binders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.db.models.Collateral;

/**
 * Fills a collateral row (an icon for its type, and its name) and tags it with its Collateral
 * under tag_collateral.
 */
public class CollateralDataBinder {
    public CollateralDataBinder(BaseActivity activity) {
    }

    public void bindListItem(View view, Context context, Collateral collateral) {
        view.setTag(R.id.tag_collateral, collateral);
        ((TextView) view.findViewById(R.id.collateral_name)).setText(collateral.getName());
        ImageView icon = (ImageView) view.findViewById(R.id.collateral_icon);
        // Only the image type gets the image icon; every other type, a null type included, shows
        // the website icon, because equals is called on the constant.
        icon.setImageResource(Collateral.COLLATERAL_TYPE_IMAGE.equals(collateral.getType())
                ? R.drawable.image : R.drawable.website);
    }
}
