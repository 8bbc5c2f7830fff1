package com.galvotor.fragments.ui_sections;

import android.database.Cursor;
import android.view.View;

import com.galvotor.R;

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
        return 7;
    }

    @Override
    public void addActions(Cursor record, List<View> rows) {
        final String name = getTitle(record);
        rows.add(newActionButton(getConfig().t(R.string.actions_note_create), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRouter().showNoteCreator(getZId(), getZTypeId(), name);
            }
        }));
    }

    @Override
    public String getScreenName() {
        return "/poster/member/" + getZId();
    }
}
