/*
 * Binds a cursor's rows to inflated list rows, reading title and subtitle through ordered lists of
 * candidate columns. One IconLoader loads the icon for every row. To decide on a section header,
 * bindView moves the cursor to the previous row and then back, so it leaves the cursor where it
 * found it. The sort index is only stored and handed back through getSortIndex; binding never
 * reads it.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.db.models.Item;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.util.IconLoader;

/**
 * Rows of items, attendees, exhibitors, posters, messages or surveys: icon, name and a second line (organization,
 * position, booth...), read from whichever of those columns the cursor holds. With section
 * headers on, a row that starts a new initial shows that letter above it. A cursor with item
 * columns (z_id, z_type_id) tags each row with its Item under tag_item.
 */
public class ItemListAdapter extends CursorAdapter {
    /**
     * Tried in order, and the first non-empty value wins. A cursor holding name and title but no
     * display_value shows the name.
     */
    private static final String[] TITLE_COLUMNS = {"display_value", "name", "title", "subject"};
    /**
     * Same first-non-empty rule. When none of these columns has a value, the subtitle comes back
     * null and its view is hidden below.
     */
    private static final String[] SUBTITLE_COLUMNS = {"organization", "position", "booth", "institution",
            "sponsorship_name", "survey_title", "from_display_value"};

    private final LayoutInflater mInflater;
    private final IconLoader mIconLoader;
    private final int mSortIndex;
    private final boolean mShowHeaders;

    public ItemListAdapter(Context context, Cursor cursor, int flags, int sortIndex, boolean showHeaders) {
        super(context, cursor, flags);
        mInflater = LayoutInflater.from(context);
        // Built once and reused for every row this adapter binds.
        mIconLoader = new IconLoader(context, R.drawable.icon);
        mSortIndex = sortIndex;
        mShowHeaders = showHeaders;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.list_item_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String title = getTitle(cursor);
        ((TextView) view.findViewById(R.id.item_title)).setText(title);
        String subtitle = firstValue(cursor, SUBTITLE_COLUMNS);
        TextView subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
        subtitleView.setText(subtitle);
        // GONE rather than INVISIBLE, so a row without a subtitle takes no space for it.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);
        String iconUri = value(cursor, "icon_uri");
        if (TextUtils.isEmpty(iconUri)) {
            mIconLoader.loadDefault(iconView);
        } else {
            mIconLoader.load(iconUri, iconView);
        }

        TextView header = (TextView) view.findViewById(R.id.list_section_header);
        String section = getSection(title);
        boolean showHeader = false;
        if (mShowHeaders && section != null) {
            int position = cursor.getPosition();
            // A header shows on row 0, or where the previous row's initial differs. For titles
            // "Adams" then "Baker", the second row gets a "B" header. If moveToPrevious fails, no
            // header shows. Headers appear at every change of initial, so only a cursor ordered by
            // title gets one header per letter.
            showHeader = position == 0 || (cursor.moveToPrevious() && !section.equals(getSection(getTitle(cursor))));
            // Returns to the current row so the Item read at the end, and later reads by the
            // adapter, see this row and not the previous one.
            cursor.moveToPosition(position);
        }
        header.setText(section);
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);

        // Item rows are recognised by the z_type_id column alone. Item then reads its values
        // through AndroidDbRowSet at the cursor's current position.
        if (cursor.getColumnIndex("z_type_id") >= 0) {
            Item item = new Item();
            item.initFromRowSet(new AndroidDbRowSet(cursor));
            view.setTag(R.id.tag_item, item);
        }
    }

    private static String getTitle(Cursor cursor) {
        String title = firstValue(cursor, TITLE_COLUMNS);
        if (TextUtils.isEmpty(title)) {
            String first = value(cursor, "first_name");
            String last = value(cursor, "last_name");
            // Fallback for person rows. First "Ada" with a null last name gives "Ada" after trim.
            // Both null gives "", which getSection turns into no header.
            title = ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
        }
        return title;
    }

    private static String getSection(String title) {
        // First character upper-cased, so "apple" gives "A". A null or empty title gives null,
        // which keeps the header hidden.
        return TextUtils.isEmpty(title) ? null : title.substring(0, 1).toUpperCase();
    }

    private static String firstValue(Cursor cursor, String[] columns) {
        for (String column : columns) {
            String value = value(cursor, column);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    private static String value(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and an SQL NULL both come back as null, so callers treat them alike.
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }
}
