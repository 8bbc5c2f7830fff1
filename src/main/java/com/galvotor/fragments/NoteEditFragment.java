/*
 * Reuses the note creation screen to change a saved note. It fills the field from the note with
 * the id argument and replaces the save operation with an update of that row's content and update
 * time.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.models.Note;

/**
 * Edits the saved note with the id argument.
 */
public class NoteEditFragment extends NoteCreateFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only on first creation, so text restored after rotation is not overwritten by the saved
        // content.
        if (savedInstanceState == null) {
            Note note = Note.findById(getConfig().getDbHelper(), getFragmentArgs().getLong("id"));
            // If no note has that id, the field stays empty.
            if (note != null) {
                mContentField.setText(note.getContent());
            }
        }
        return view;
    }

    @Override
    public DbOperation getSaveOperation(DbHelper dbHelper, String content) {
        DbOperation op = DbOperation.newUpdate(Note.TABLE_NAME);
        // The update is limited to the note with the id from the arguments.
        op.setSelection(Note.COL_ID + " = ?", getFragmentArgs().getLong("id"));
        ColumnValues values = dbHelper.newColumnValues();
        // Only the content and the update time change. Creation time and the fields about the
        // linked record keep their stored values.
        values.put(Note.COL_CONTENT, content);
        values.put(Note.COL_UPDATED_ON, DateUtils.getCurrentTime());
        op.setColumnValues(values);
        return op;
    }

    @Override
    public String getScreenName() {
        // The note id is part of the screen name. For example, id 7 gives "/note/editor/7".
        return "/note/editor/" + getFragmentArgs().getLong("id");
    }
}
