/*
 * Shows a flat list of Tag objects as a collapsible tree: only tags whose isVisible() is true are
 * counted and shown, so position n maps to the n-th visible tag in list order. Indentation comes
 * from each tag's level; parent tags show an expander icon, and leaf tags may show a checkbox. The
 * visible count is cached in mItemCount, so after setTags or any change to tag visibility the
 * caller must call notifyDataSetChanged, which clears that cache before the list asks again.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.db.models.Tag;

import java.util.List;

public class ExpandableTagListAdapter extends BaseAdapter {
    private static final String TAG = "ExpandableTagListAdapter";

    private List<Tag> mTags;

    private Context mContext;
    private LayoutInflater mInflater;
    private boolean mCheckable;
    private boolean mShowCheckbox;

    /**
     * -1 means the count has not been computed yet; any value from 0 up is the cached number of
     * visible tags.
     */
    private int mItemCount = -1;

    public ExpandableTagListAdapter(Context context, List<Tag> tags, boolean showCheckbox, boolean checkable) {
        mContext = context;
        mTags = tags;
        mInflater = LayoutInflater.from(mContext);
        mCheckable = checkable;
        mShowCheckbox = showCheckbox;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    /**
     * Swapping the list leaves the cached count in place; notifyDataSetChanged has to follow.
     */
    public void setTags(List<Tag> tags) {
        mTags = tags;
    }

    public void notifyDataSetChanged() {
        // Cleared before calling super so that the getCount calls the list makes in response
        // recount the visible tags.
        mItemCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        if (view == null) {
            // The layout choice is fixed for the adapter's lifetime, so a recycled view always has
            // the same layout as a freshly inflated one.
            if (mShowCheckbox) {
                view = mInflater.inflate(R.layout.list_item_tag, null);
            }
            else {
                view = mInflater.inflate(R.layout.list_item_tag_without_checkbox, null);
            }

            // The holder stores itself as the view's tag in its constructor, which is what the
            // else branch reads back.
            viewHolder = new ViewHolder(view);
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The position must be below getCount(), because getItem returns null past the last
        // visible tag and the next line reads from the tag.
        Tag tag = getItem(position);

        // The indent is 10 dp per level converted to pixels; for example, level 2 on a screen with
        // density 1.5 gives 10 * 2 * 1.5 = 30 px.
        int padding = (int)(10 * tag.getLevel() * mContext.getResources().getDisplayMetrics().density);

        if (tag.hasChildren()) {
            viewHolder.expander.setVisibility(View.VISIBLE);
            if (tag.isExpanded()) {
                viewHolder.expander.setImageResource(R.drawable.expander_close);
            } else {
                viewHolder.expander.setImageResource(R.drawable.expander_open);
            }
            // The checkbox is null when the layout without a checkbox was inflated, since
            // findViewById finds nothing.
            if (viewHolder.checkbox != null) {
                viewHolder.checkbox.setVisibility(View.GONE);
            }
            viewHolder.name.setTypeface(null, Typeface.BOLD);
        } else {
            // INVISIBLE rather than GONE keeps the expander's space, so leaf names line up with
            // parent names at the same level.
            viewHolder.expander.setVisibility(View.INVISIBLE);
            if (viewHolder.checkbox != null) {
                viewHolder.checkbox.setVisibility(View.VISIBLE);
                viewHolder.checkbox.setChecked(tag.isChecked());
                viewHolder.checkbox.setEnabled(!tag.isDisabled());
            }
            viewHolder.name.setTypeface(null, Typeface.NORMAL);
        }

        // Runs after the leaf branch, so a non-checkable adapter overrides the enabled state taken
        // from tag.isDisabled().
        if (!mCheckable && viewHolder.checkbox != null) {
            viewHolder.checkbox.setEnabled(false);
        }

        viewHolder.expander.setPadding(padding, 0, 0, 0);
        viewHolder.name.setText(tag.getDisplayName());

        return view;
    }

    @Override
    public Tag getItem(int position) {
        if (mTags == null || mTags.isEmpty()) {
            return null;
        }

        // i counts the visible tags seen so far, and starting at -1 makes the first visible tag
        // index 0; with visibility [true, false, true], position 1 returns the third tag.
        int i = -1;
        for (Tag tag : mTags) {
            if (tag.isVisible()) {
                i++;

                if (i == position) {
                    return tag;
                }
            }
        }

        return null;
    }

    @Override
    public int getCount() {
        if (mItemCount == -1) {
            // For a null or empty list the early return leaves 0 cached, so the count stays 0
            // until the cache is cleared.
            mItemCount = 0;

            if (mTags == null || mTags.isEmpty()) {
                return mItemCount;
            }

            for (Tag tag: mTags) {
                if (tag.isVisible()) {
                    mItemCount++;
                }
            }
        }

        return mItemCount;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can refer to a different tag after visibility
        // changes.
        return position;
    }

    private static class ViewHolder {
        ImageView expander;
        TextView name;
        CheckBox checkbox;

        ViewHolder(View view) {
            expander = (ImageView) view.findViewById(R.id.expander);
            name = (TextView) view.findViewById(R.id.tag_name);
            checkbox = (CheckBox) view.findViewById(R.id.tag_checkbox);

            view.setTag(this);
        }
    }
}
