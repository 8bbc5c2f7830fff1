/*
 * Shows a tag tree in a ListView as a flat list. setupAdapterData turns cursor rows into Tag
 * objects in depth-first order and hands that list to the adapter, and taps toggle a parent's
 * expansion or a leaf's check mark. Visibility, expansion and checked state live on the Tag
 * objects themselves, so every change ends with notifyDataSetChanged. The set of checked names is
 * restored from the Bundle in the constructor, written back by saveCheckedTagNames and applied
 * again at each rebuild.
 */
package com.galvotor.viewhelpers;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvotor.adapters.ExpandableTagListAdapter;
import com.galvotor.db.models.Tag;
import com.galvotor.dbext.AndroidDbRowSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs a tag tree in a ListView: parents expand and collapse on a tap, leaves are checked and
 * unchecked. The checked tags are kept by name, so they survive reloads and recreation.
 */
public class ExpandableTagListViewManager {
    private static final String CHECKED_TAG_NAMES = "checked_tag_names";

    private final ExpandableTagListAdapter mAdapter;
    private final boolean mCheckable;
    /**
     * Kept as names because the Tag objects are made anew by every setupAdapterData. A name added
     * before the data loads is applied when the tree is built.
     */
    private final Set<String> mCheckedTagNames = new HashSet<>();
    /**
     * Replaced, not cleared, by setupAdapterData, which then passes the new list to the adapter
     * with setTags.
     */
    private List<Tag> mTags = new ArrayList<>();

    public ExpandableTagListViewManager(Activity activity, ListView listView, boolean showCheckbox,
                                        boolean checkable, Bundle savedInstanceState) {
        mCheckable = checkable;
        // Restores the names saved by saveCheckedTagNames; a bundle without the key leaves the set
        // empty.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(CHECKED_TAG_NAMES) != null) {
            mCheckedTagNames.addAll(savedInstanceState.getStringArrayList(CHECKED_TAG_NAMES));
        }
        mAdapter = new ExpandableTagListAdapter(activity, mTags, showCheckbox, checkable);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position; onTagClick ignores a null item.
                onTagClick(mAdapter.getItem(position));
            }
        });
    }

    public void addCheckedTagNames(Set<String> names) {
        // Names are only added here, never removed, and every current tag's check state is
        // recomputed from the whole set.
        mCheckedTagNames.addAll(names);
        for (Tag tag : mTags) {
            tag.setChecked(mCheckedTagNames.contains(tag.getName()));
        }
        mAdapter.notifyDataSetChanged();
    }

    public void saveCheckedTagNames(Bundle outState) {
        outState.putStringArrayList(CHECKED_TAG_NAMES, new ArrayList<>(mCheckedTagNames));
    }

    /**
     * Builds the tree from the tags of the cursor: each parent followed by its children, top
     * level shown, the rest under collapsed parents.
     */
    public void setupAdapterData(Cursor cursor) {
        // A null cursor gives an empty tree.
        List<Tag> all = cursor == null ? new ArrayList<Tag>()
                : Tag.createAllFromRowSet(new AndroidDbRowSet(cursor), false);
        Set<Long> ids = new HashSet<>();
        for (Tag tag : all) {
            ids.add(tag.getId());
        }
        mTags = new ArrayList<>();
        for (Tag tag : all) {
            // A root is a tag with parent 0 or one whose parent is not among the loaded rows, so
            // an orphan shows at top level instead of being dropped. For example rows {1 with
            // parent 0, 2 with parent 1, 3 with parent 9} give the order 1, 2, 3, with 2 hidden
            // under 1.
            if (tag.getParentId() == 0 || !ids.contains(tag.getParentId())) {
                addWithChildren(tag, all, true);
            }
        }
        mAdapter.setTags(mTags);
        mAdapter.notifyDataSetChanged();
    }

    private void addWithChildren(Tag tag, List<Tag> all, boolean visible) {
        tag.setVisible(visible);
        // The check state comes from the name set, so a rebuild keeps the user's choices.
        tag.setChecked(mCheckedTagNames.contains(tag.getName()));
        mTags.add(tag);
        boolean hasChildren = false;
        for (Tag child : all) {
            // The child != tag test keeps a tag whose parent id is its own id from recursing into
            // itself. Each tag scans all rows for its children, so the build grows with the square
            // of the tag count.
            if (child.getParentId() == tag.getId() && child != tag) {
                hasChildren = true;
                // Children start hidden; expanding the parent shows them.
                addWithChildren(child, all, false);
            }
        }
        tag.setHasChildren(hasChildren);
    }

    private void onTagClick(Tag tag) {
        if (tag == null) {
            return;
        }
        // A tag with children only expands or collapses. Only a leaf can be checked, and only when
        // the manager was made checkable and the tag is not disabled.
        if (tag.hasChildren()) {
            tag.setExpanded(!tag.isExpanded());
            setChildrenVisible(tag, tag.isExpanded());
        } else if (mCheckable && !tag.isDisabled()) {
            tag.setChecked(!tag.isChecked());
            if (tag.isChecked()) {
                mCheckedTagNames.add(tag.getName());
            } else {
                mCheckedTagNames.remove(tag.getName());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setChildrenVisible(Tag parent, boolean visible) {
        for (Tag tag : mTags) {
            if (tag.getParentId() == parent.getId() && tag != parent) {
                tag.setVisible(visible);
                if (tag.hasChildren()) {
                    // A grandchild becomes visible only if its own parent is expanded as well.
                    // Collapsing a parent therefore hides its whole subtree, and expanding it
                    // again restores the inner expansions: with A expanded and B collapsed, B
                    // shows and B's child C stays hidden.
                    setChildrenVisible(tag, visible && tag.isExpanded());
                }
            }
        }
    }

    public List<Tag> getCheckedTags() {
        List<Tag> checked = new ArrayList<>();
        for (Tag tag : mTags) {
            // Parents are left out even when checked, for example by a name passed to
            // addCheckedTagNames.
            if (tag.isChecked() && !tag.hasChildren()) {
                checked.add(tag);
            }
        }
        return checked;
    }
}
