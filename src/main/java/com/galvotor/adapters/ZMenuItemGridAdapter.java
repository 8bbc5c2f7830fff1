/*
 * Adapts a list of menu items to grid cells. It reuses the list-row layout turned vertical, so the
 * glyph sits above the label. Item ids come from each item's getId. On every getView the icon font
 * and colour are read from the hosting BaseActivity.
 */
package com.galvotor.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.api.dto.ThemeDTO;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.dbext.models.actions.Action;

import java.util.List;

/**
 * Menu items as grid cells: the action's icon glyph over the item's label.
 */
public class ZMenuItemGridAdapter extends BaseAdapter {
    private final BaseActivity mActivity;
    /**
     * Kept as given and read live by getCount and getItem, so a change to the list needs
     * notifyDataSetChanged.
     */
    private final List<ZMenuItem> mItems;

    public ZMenuItemGridAdapter(BaseActivity activity, List<ZMenuItem> items) {
        mActivity = activity;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ZMenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_menu_item, parent, false);
            ((android.widget.LinearLayout) convertView).setOrientation(android.widget.LinearLayout.VERTICAL);
        }
        ZMenuItem item = getItem(position);
        TextView label = (TextView) convertView.findViewById(R.id.menu_item_label);
        TextView icon = (TextView) convertView.findViewById(R.id.menu_item_icon);
        label.setText(item.getLabel());
        // Screen readers then announce the label rather than the glyph character in the icon view.
        convertView.setContentDescription(item.getLabel());
        icon.setTypeface(mActivity.getIconFont());
        icon.setText(Action.getIconString(item.getActionType()));
        ThemeDTO.ThemeSettingsDTO theme = mActivity.getThemeSettings();
        // Without a theme icon colour, the layout's text colour stays. Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse.
        if (theme != null && theme.icons != null && theme.icons.color != null) {
            icon.setTextColor(Color.parseColor(theme.icons.color));
        }
        return convertView;
    }
}
