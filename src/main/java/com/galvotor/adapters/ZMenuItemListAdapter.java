/*
 * Binds menu-item rows from a cursor into a RecyclerView and routes taps by each item's action
 * type. The constructor reads theme settings and the icon font from the context, which must be a
 * BaseActivity. Each bind builds a ZMenuItem from the row, shows its label and an icon glyph drawn
 * in the icon font, tints the glyph when theme settings exist, and installs a click handler. Items
 * that need authentication send anonymous users to login first; fragment-type actions open
 * ZMenuItemActivity with the item id, and the QR scanner, conferences and logout types each have
 * their own handling.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.ZMenuItemActivity;
import com.galvotor.api.dto.ThemeDTO;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.dbext.models.actions.Action;
import com.galvotor.fragments.LogoutConfirmationDialogFragment;
import com.galvotor.util.UIUtils;

public class ZMenuItemListAdapter extends CursorRecyclerViewAdapter<ZMenuItemListAdapter.ViewHolder> {
    Typeface iconFont;
    ThemeDTO.ThemeSettingsDTO themeSettings;

    public ZMenuItemListAdapter(Context context, Cursor cursor) {
        super(context, cursor);

        // The cast throws ClassCastException if the adapter is created with any other kind of
        // Context.
        BaseActivity activity = (BaseActivity) context;
        themeSettings = activity.getThemeSettings();
        iconFont = activity.getIconFont();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        // Declared final so the click listener below can capture it; each bind makes a new
        // listener tied to that row's item.
        final ZMenuItem menuItem = new ZMenuItem();
        menuItem.initFromRowSet(new AndroidDbRowSet(cursor));


        viewHolder.listItemView.setContentDescription(menuItem.getLabel());
        viewHolder.labelView.setText(menuItem.getLabel());
        viewHolder.iconView.setTypeface(iconFont);
        // The icon is text: Action.getIconString turns the action type into a string that is drawn
        // with the icon font set just above.
        viewHolder.iconView.setText(Action.getIconString(menuItem.getActionType()));
        if (themeSettings != null) {
            // Color.parseColor throws IllegalArgumentException if the theme's icon color is not a
            // parsable color string.
            viewHolder.iconView.setTextColor(Color.parseColor(themeSettings.icons.color));
        }

        viewHolder.listItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = (BaseActivity) UIUtils.getActivity(view);

                // This check comes first, so it applies to every action type, including the ones
                // handled below.
                if (menuItem.authenticationRequired() && activity.getConfig().isAnonymousUser()) {
                    activity.launchLoginActivity();
                } else if (Action.isFragment(menuItem.getActionType())) {
                    Intent intent = new Intent(activity, ZMenuItemActivity.class);
                    intent.putExtra("menu_item_id", menuItem.getId());
                    activity.startActivity(intent);
                } else if (menuItem.getActionType().equals("QR_SCANNER_VIEW")) {
                    activity.getRouter().showQrScanner(menuItem.getLabel());
                } else if (menuItem.getActionType().equals("CONFERENCES_VIEW")) {
                    // Resets the current conference to the app's own conference id before
                    // returning to the root screen.
                    activity.getConfig().setConferenceId(activity.getConfig().getNativeAppConferenceId());
                    activity.goRoot();
                } else if (menuItem.getActionType().equals("LOGOUT")) {
                    // Inside this anonymous listener, getClass() is the listener's class, so its
                    // name becomes the dialog's fragment tag; action types matching none of these
                    // branches do nothing on tap.
                    new LogoutConfirmationDialogFragment().show(activity.getSupportFragmentManager(), getClass().getName());
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View listItemView;
        @BindView(R.id.menu_item_label) TextView labelView;
        @BindView(R.id.menu_item_icon) TextView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            listItemView = itemView;
            // ButterKnife fills labelView and iconView from their annotated ids, while
            // listItemView is the whole row and takes the click listener and content description.
            ButterKnife.bind(this, itemView);
        }
    }
}
