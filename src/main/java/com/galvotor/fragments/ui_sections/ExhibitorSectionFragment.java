/*
 * Keeps the parent's default item-row query. The booth line comes from the Exhibitor model looked
 * up by z_id, because the item projection has no booth column. The actions are a booth list dialog
 * and a note button.
 */
package com.galvotor.fragments.ui_sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.galvotor.R;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.fragments.BoothListDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * An exhibitor or sponsor: name, booth, description; its booths on the map and notes about it.
 */
public class ExhibitorSectionFragment extends ParentSectionFragment {
    @Override
    public String getSectionType() {
        return "UiSections::Exhibitor";
    }

    @Override
    public int getZTypeId() {
        return DbConstants.TYPE_EXHIBITOR;
    }

    @Override
    public List<String> getDetailLines(Cursor record) {
        List<String> lines = new ArrayList<>();
        // Looked up again on each bind; a missing exhibitor or empty booth adds no line.
        Exhibitor exhibitor = Exhibitor.findById(getConfig().getDbHelper(), getZId());
        if (exhibitor != null && !TextUtils.isEmpty(exhibitor.getBooth())) {
            // Built as the label, a colon and the booth, for example "label: A12".
            lines.add(getConfig().t(R.string.booth_other) + ": " + exhibitor.getBooth());
        }
        return lines;
    }

    @Override
    public void addActions(Cursor record, List<View> rows) {
        // Added even when the exhibitor has no booth.
        rows.add(newActionButton(getConfig().t(R.string.booth_other), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoothListDialogFragment.newInstance(getZId(), getConfig().getConferenceId())
                        .show(getFragmentManager(), BoothListDialogFragment.class.getName());
            }
        }));
        rows.add(newNoteCreateButton(record));
    }

    @Override
    public String getScreenName() {
        return "/exhibitor/member/" + getZId();
    }
}
