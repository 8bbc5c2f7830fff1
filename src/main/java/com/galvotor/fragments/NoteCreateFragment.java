/*
 * Builds a note editor in code: a label with about_name, a text field and a save button. Saving
 * runs getSaveOperation and Note.processOperation on a background AsyncTask. It then notifies
 * watchers of the notes table and, back on the main thread, shows a toast and closes the activity
 * on success. Subclasses change what is stored by overriding getSaveOperation, as the edit screen
 * does.
 */
package com.galvotor.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.ColumnValues;
import com.galvotor.db.DbHelper;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.Note;
import com.galvotor.interfaces.Screen;
import com.galvotor.util.Log;

/**
 * A note about a record (args about_id, about_type_id, about_name), kept on the device. Save
 * stores it and closes the screen.
 */
public class NoteCreateFragment extends BaseFragment implements Screen {
    private static final String TAG = "NoteCreateFragment";
    /**
     * This is protected so a subclass can fill the field with existing content after the view is
     * built.
     */
    protected EditText mContentField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels. At density 3.0 this gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView about = new TextView(inflater.getContext());
        about.setText(getFragmentArgs().getString("about_name"));
        root.addView(about);
        mContentField = new EditText(inflater.getContext());
        // The fixed id lets Android keep the typed text across a configuration change.
        mContentField.setId(R.id.note_content);
        mContentField.setMinLines(5);
        root.addView(mContentField);
        Button save = new Button(inflater.getContext());
        save.setId(R.id.note_save_button);
        save.setText(getConfig().t(R.string.actions_save));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time and passed on, so the background task never
                // touches the view.
                save(mContentField.getText().toString());
            }
        });
        root.addView(save);
        return root;
    }

    /**
     * The operation that stores the note: a new row for this record.
     */
    public DbOperation getSaveOperation(DbHelper dbHelper, String content) {
        DbOperation op = DbOperation.newReplace(Note.TABLE_NAME);
        ColumnValues values = dbHelper.newColumnValues();
        // A missing about_id or about_type_id argument reads as 0, since Bundle getters default to
        // zero.
        values.put(Note.COL_ABOUT_ID, getFragmentArgs().getLong("about_id"));
        values.put(Note.COL_ABOUT_TYPE_ID, getFragmentArgs().getInt("about_type_id"));
        values.put(Note.COL_CONTENT, content);
        // Both timestamps come from separate getCurrentTime calls, so on a new note they can
        // differ slightly.
        values.put(Note.COL_CREATED_ON, DateUtils.getCurrentTime());
        values.put(Note.COL_UPDATED_ON, DateUtils.getCurrentTime());
        op.setColumnValues(values);
        return op;
    }

    public void save(final String content) {
        // The DbHelper is fetched on the main thread before the task starts.
        final DbHelper dbHelper = getConfig().getDbHelper();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // getSaveOperation is called on the background thread, so an override must not
                    // touch views.
                    Note.processOperation(dbHelper, getSaveOperation(dbHelper, content));
                    // Notifying the notes table lets any loader that watches it reload and show
                    // the change.
                    dbHelper.notifyChange(Note.TABLE_NAME);
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                // The fragment may be detached by the time the task finishes, and then there is
                // nothing to show or finish.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getConfig().t(saved ? R.string.actions_successfully_updated
                        : R.string.errors_try_again), Toast.LENGTH_SHORT).show();
                if (saved) {
                    // The activity closes only after a successful save, so failed text is not
                    // lost.
                    getActivity().finish();
                }
            }
        }.execute();
    }

    @Override
    public String getScreenName() {
        return "/note/creator";
    }
}
