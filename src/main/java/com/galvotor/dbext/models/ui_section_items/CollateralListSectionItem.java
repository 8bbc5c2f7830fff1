/*
 * Builds one strip card per Collateral item and chooses, by item type, how a tap opens it. Links
 * and images go to the in-app web view, and PDFs go there too through a document-viewer page.
 * Anything else goes to an external app through ACTION_VIEW. The limit is one more than the list
 * size, but showFooterAlways keeps its default of true, so the footer still shows. Neither
 * getActionType nor getFragmentClass is overridden, so a footer click launches nothing.
 */
package com.galvotor.dbext.models.ui_section_items;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.binders.CollateralDataBinder;
import com.galvotor.db.models.Collateral;
import com.galvotor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CollateralListSectionItem extends BaseHorizontalListSectionItem {
    private List<Collateral> collateralList;

    public CollateralListSectionItem(String title, List<Collateral> collateralList) {
        // The list must be non-null, because its size is read here. The title is capitalized
        // through StringUtils before the base class stores it.
        super(StringUtils.capitalize(title), null, collateralList.size() + 1);
        this.collateralList = collateralList;
    }

    @Override
    public List<View> buildListItems(LinearLayout contentView) {
        Context context = contentView.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        BaseActivity activity = (BaseActivity) UIUtils.getActivity(context);
        List<View> views = new ArrayList<View>();
        // One binder is created per bind and shared by every card.
        CollateralDataBinder dataBinder = new CollateralDataBinder(activity);

        for (Collateral collateral : collateralList) {
            View collateralView = layoutInflater.inflate(R.layout.list_item_section_collateral, contentView, false);
            dataBinder.bindListItem(collateralView, context, collateral);

            collateralView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read back from the view's tag rather than from the loop
                    // variable, so this relies on bindListItem having stored it under
                    // tag_collateral.
                    Collateral collateral = (Collateral) view.getTag(R.id.tag_collateral);
                    BaseActivity activity = (BaseActivity) UIUtils.getActivity(view);

                    // Each tap is reported to trackScreen with a path that ends in the collateral
                    // id.
                    activity.trackScreen("/green/member/" + collateral.getId());

                    if (collateral.getType().equals("link") ||
                            collateral.getType().equals("image")) {
                        // Launch collateral in-app web view
                        activity.getRouter().showLink(collateral.getName(), collateral.getUri());
                    } else {
                        String collateralUrl;

                        // A PDF is shown in the in-app web view through a viewer page whose url
                        // parameter is the collateral URI, instead of being handed to another app.
                        if (collateral.getMimeType().equals("application/pdf")) {
                            collateralUrl = "http://docs.google.com/gview?embedded=true&url=" + collateral.getUri();
                            activity.getRouter().showLink(collateral.getName(), collateralUrl);
                        } else {
                            // Launch attachment outside the app; with no app for its type, the
                            // in-app web view opens it as a link.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(collateral.getUri()));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                activity.getRouter().showLink(collateral.getName(), collateral.getUri());
                            }
                        }
                    }
                }
            });
            views.add(collateralView);
        }

        return views;
    }

    @Override
    public int getViewTypeId() {
        return R.id.section_item_collateral_list;
    }
}
