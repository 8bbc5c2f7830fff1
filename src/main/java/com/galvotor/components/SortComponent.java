/*
 * Builds a radio group with one button per sort option of the filtered list and adds it to the
 * view's parent_layout. Button ids are the option index plus one, so the checked id maps back to
 * an index by subtracting one. The first choice comes from the saved state when there is one,
 * otherwise from the list's current sort index.
 */
package com.galvotor.components;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvotor.R;
import com.galvotor.fragments.FilterFragment;

/**
 * Picks one of the list's sort options.
 */
public class SortComponent extends FilterComponent {
    private static final String SORT_INDEX = "SORT_INDEX";
    private final int mType;
    private final RadioGroup mGroup;

    public SortComponent(FilterFragment parent, View view, Bundle savedInstanceState, int type) {
        super(parent, view, savedInstanceState);
        mType = type;
        // A saved bundle that lacks the key still falls back to the options' current index.
        int selected = savedInstanceState != null
                ? savedInstanceState.getInt(SORT_INDEX, getOptions().getSortIndex())
                : getOptions().getSortIndex();
        ViewGroup root = (ViewGroup) view.findViewById(R.id.parent_layout);
        mGroup = new RadioGroup(view.getContext());
        String[] options = getOptions().getSortDisplayOptions();
        for (int i = 0; i < options.length; i++) {
            RadioButton button = new RadioButton(view.getContext());
            // Example: three options get ids 1, 2 and 3, and a sort index of 2 checks the button
            // with id 3.
            button.setId(i + 1);
            button.setText(options[i]);
            mGroup.addView(button);
        }
        mGroup.check(selected + 1);
        root.addView(mGroup);
    }

    public int getType() {
        return mType;
    }

    public int getSelectedIndex() {
        // When nothing is checked, the group reports -1, which gives -2 here.
        return mGroup.getCheckedRadioButtonId() - 1;
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putInt(SORT_INDEX, getSelectedIndex());
    }

    @Override
    public void save() {
        // The write is skipped when no button is checked, so the current sort index stays.
        if (getSelectedIndex() >= 0) {
            getOptions().setSortIndex(getSelectedIndex());
        }
    }

    @Override
    public void clear() {
        // Resets the options directly to the default; the radio group's checked button is left as
        // it is.
        getOptions().setSortIndex(getOptions().getDefaultSortIndex());
    }
}
