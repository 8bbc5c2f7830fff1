/*
 * Lays out one RecyclerView row as a horizontally scrolling strip of cards, with a title, an
 * optional icon-font glyph and a footer. Binding fills title, icon, cards and footer in that
 * order. setupListItems records the card count in size, which setupFooter then compares with
 * limit, so the footer must be set up after the cards. Subclasses supply the cards through
 * buildListItems and choose where the footer leads by overriding getActionType, getFragmentClass,
 * getFragmentArgs and showFooterAlways.
 */
package com.galvotor.dbext.models.ui_section_items;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.HomeActivity;
import com.galvotor.activities.TabbedActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.dbext.models.helpers.DrawerItem;
import com.galvotor.dbext.models.ui_sections.UiSection;
import com.galvotor.util.UIUtils;

import java.util.List;
import java.util.Locale;

public abstract class BaseHorizontalListSectionItem extends UiSectionItem {
    private String title;
    private String icon;
    /**
     * Number of cards built on the last bind. It stays zero until setupListItems has run once.
     */
    private int size;
    /**
     * Footer threshold used only when showFooterAlways returns false. For example, with limit 5,
     * three cards hide the footer and five cards show it.
     */
    private int limit;

    public BaseHorizontalListSectionItem(UiSection uiSection) {
        title = uiSection.getTitle();
        icon = uiSection.getIconString();
        limit = uiSection.getCount();
    }

    public BaseHorizontalListSectionItem(String title, String icon, int limit) {
        this.title = title;
        this.icon = icon;
        this.limit = limit;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Holders are recycled across sections, so a strip would otherwise keep the scroll offset
        // left by an earlier section. The cast requires the adapter to have created this holder
        // from the nested ViewHolder class.
        ViewHolder holder = (ViewHolder) viewHolder;

        // Reset scroll position
        holder.scrollView.scrollTo(0, 0);

        setupTitle(holder.titleView);
        setupIcon(holder.iconView);
        setupListItems(holder.contentView);
        setupFooter(holder);
    }

    public void setupIcon(TextView iconView) {
        // A null or empty icon hides the view. Otherwise the text is drawn in the activity's icon
        // font, so the string is shown as a glyph.
        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            BaseActivity activity = (BaseActivity) UIUtils.getActivity(iconView);
            Typeface iconFont = activity.getIconFont();
            iconView.setTypeface(iconFont);
            iconView.setText(icon);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setupTitle(TextView titleView) {
        Locale default_locale = Locale.getDefault();
        // The title is uppercased only when the default locale's language is English, whatever its
        // country. Every other locale shows the title as given.
        if( default_locale.getLanguage().equals(Locale.ENGLISH.getLanguage()) ) {
            titleView.setText(title.toUpperCase());
        } else {
            titleView.setText(title);
        }
    }

    public void setupListItems(LinearLayout contentView) {
        // Cleared first because a recycled holder still contains the cards from its previous bind.
        contentView.removeAllViews();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        BaseActivity activity = (BaseActivity) UIUtils.getActivity(contentView);
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each card is 70% of the screen width, so a 1080-pixel display gives 756 pixels.
        // Multiplying before dividing matters, since 70 / 100 in integer math is 0.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((70 * displayMetrics.widthPixels) / 100, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins of 5 dp on every side, converted to pixels by display density and truncated. At
        // density 3.0 that is 15 pixels.
        layoutParams.setMargins(
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics),
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics),
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics),
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics)
        );

        // Retrieve views from subclass and add layout params
        List<View> views = buildListItems(contentView);

        // The number of items in the horizontal list
        size = views.size();

        // One LayoutParams instance is set on every card, so all cards share the same width and
        // margins.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            view.setLayoutParams(layoutParams);
            contentView.addView(view);
        }
    }

    public void setupFooter(ViewHolder holder) {
        View footerView = holder.footerView;

        // With the default showFooterAlways of true, the footer always shows and gets the click
        // listener.
        if (!showFooterAlways() && (size < limit)) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View footerView) {
                    onFooterClick(footerView);
                }
            });
        }
    }

    /**
     * Does nothing when both getActionType and getFragmentClass return null or empty, which is the
     * base default. An action type takes precedence over a fragment class.
     */
    public void onFooterClick(View footerView) {
        String actionType = getActionType();
        String fragmentClass = getFragmentClass();
        BaseActivity activity = (BaseActivity) UIUtils.getActivity(footerView);

        // Navigate to section
        if (!TextUtils.isEmpty(actionType)) {
            launchActionType(activity, actionType);
        } else if (!TextUtils.isEmpty(fragmentClass)) {
            launchFragmentClass(activity, fragmentClass);
        }
    }

    public Bundle getFragmentArgs() {
        return new Bundle();
    }

    public String getFragmentTitle() {
        return title;
    }

    /**
     * Tries to switch in place first. In HomeActivity it selects the first drawer item whose menu
     * item has an equal action type. In TabbedActivity it selects the first matching top tab. Only
     * when nothing matches, or the activity is neither type, does it start ZFragmentActivity with
     * the action type, the fragment arguments and the raw title field.
     */
    public void launchActionType(BaseActivity activity, String actionType) {
        // Navigate to drawer item or tab
        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            List<DrawerItem> drawerItems = homeActivity.getDrawerItems();

            if (drawerItems != null) {

                for (int index = 0; index < drawerItems.size(); index++) {
                    DrawerItem drawerItem = drawerItems.get(index);

                    if (drawerItem != null) {
                        ZMenuItem menuItem = drawerItem.getMenuItem();

                        if ((menuItem != null) && menuItem.getActionType().equals(actionType)) {
                            homeActivity.selectDrawerItem(index);
                            return;
                        }
                    }
                }
            }
        } else if (activity instanceof TabbedActivity) {
            TabbedActivity tabbedActivity = (TabbedActivity) activity;
            List<ZMenuItem> menuItems = tabbedActivity.getTopMenuItems();

            if (menuItems != null) {

                for (int index = 0; index < menuItems.size(); index++) {
                    ZMenuItem menuItem = menuItems.get(index);

                    if (menuItem.getActionType().equals(actionType)) {
                        tabbedActivity.selectTab(index);
                        return;
                    }
                }
            }
        }

        // Otherwise open the section in a new activity
        Intent intent = new Intent(activity, ZFragmentActivity.class);
        intent.putExtra("action_type", actionType);
        intent.putExtra("fragment_args", getFragmentArgs());
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Unlike launchActionType, this takes the title extra from getFragmentTitle, so a subclass
     * override applies here.
     */
    public void launchFragmentClass(BaseActivity activity, String fragmentClass) {
        Intent intent = new Intent(activity, ZFragmentActivity.class);
        intent.putExtra("fragment_class", fragmentClass);
        intent.putExtra("fragment_args", getFragmentArgs());
        intent.putExtra("title", getFragmentTitle());
        activity.startActivity(intent);
    }

    public boolean showFooterAlways() {
        return true;
    }

    public String getActionType() {
        return null;
    }

    public String getFragmentClass() {
        return null;
    }

    /**
     * Called on every bind. Each returned view must have no parent, because it is added to
     * contentView, and addView rejects a child that already has one.
     */
    public abstract List<View> buildListItems(LinearLayout contentView);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.section_scroll_view)  HorizontalScrollView scrollView;
        @BindView(R.id.section_content)      LinearLayout contentView;
        @BindView(R.id.section_logo)         TextView iconView;
        @BindView(R.id.section_title)        TextView titleView;
        @BindView(R.id.section_footer_layout)View footerView;

        View sectionView;

        /**
         * ButterKnife fills the annotated fields from view, so each bound id must exist in the row
         * layout.
         */
        public ViewHolder(View view) {
            super(view);
            sectionView = view;
            ButterKnife.bind(this, view);
        }
    }
}
