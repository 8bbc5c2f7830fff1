/*
 * Opens a poster's detail section, whose only action is a button for writing a note about the
 * poster.
 */
package com.galvotor.fragments.ui_sections;

import android.database.Cursor;
import android.view.View;

import com.galvotor.db.DbConstants;

import java.util.List;

/**
 * A poster: title, description and notes about it.
 */
public class PosterSectionFragment extends ParentSectionFragment {
    @Override
    public String getSectionType() {
        return "UiSections::Poster";
    }

    @Override
    public int getZTypeId() {
        return DbConstants.TYPE_POSTER;
    }

    @Override
    public void addActions(Cursor record, List<View> rows) {
        rows.add(newNoteCreateButton(record));
    }

    @Override
    public String getScreenName() {
        // Analytics path built from the section's id, e.g. id 42 gives "/poster/member/42".
        return "/poster/member/" + getZId();
    }
}
