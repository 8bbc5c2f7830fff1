/*
 * Args come from getArgs(); onActivityCreated restarts SECTION_LOADER, whose loader queries
 * getRecordUri() with getRecordProjection(). onLoadFinished passes the cursor to bindRecord, which
 * builds a header, an optional HTML description and the action rows, then hands all of them to
 * SectionAdapter as ready-made views. Subclasses change only the query, title, detail lines and
 * actions. Any sync result reloads the record.
 */
package com.galvotor.fragments.ui_sections;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.fragments.BaseFragment;
import com.galvotor.fragments.SyncTaskRetainedFragment;
import com.galvotor.interfaces.Screen;
import com.galvotor.util.IconLoader;
import com.galvotor.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail screen of one record (args z_id and z_type_id): its icon, name and the lines its kind
 * adds, its description, and the actions it offers, as rows of a list. The record is read from
 * the conference database: its item row by default, or the query a subclass gives.
 */
public abstract class ParentSectionFragment extends BaseFragment
        implements SyncTaskRetainedFragment.ResultHandler, Screen {
    public static final String Z_ID = "z_id";
    public static final String Z_TYPE_ID = "z_type_id";
    /**
     * Loader id for this fragment's single loader.
     */
    private static final int SECTION_LOADER = 100;
    /**
     * The item row's columns. value() returns null for columns a subclass projection lacks, so
     * such screens show the default icon and no description.
     */
    private static final String[] ITEM_PROJECTION = {"_id", "z_id", "z_type_id", "display_value", "icon_uri", "content"};

    /**
     * Created with the fragment and reused by each new view; every load replaces its rows.
     */
    private final SectionAdapter mAdapter = new SectionAdapter();

    public abstract String getSectionType();

    public int getLayoutResId() {
        return R.layout.fragment_section;
    }

    public Bundle getArgs() {
        return getFragmentArgs();
    }

    public long getZId() {
        Bundle args = getArgs();
        // With no args the id is 0.
        return args != null ? args.getLong(Z_ID) : 0;
    }

    /**
     * The item type this screen shows when its args name none.
     */
    public int getZTypeId() {
        Bundle args = getArgs();
        return args != null ? args.getInt(Z_TYPE_ID) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.section_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader, not initLoader, so the record is read again each time the activity is
        // created.
        restartSectionLoader();
    }

    @Override
    public void onStart() {
        super.onStart();
        getBaseActivity().trackScreen(getScreenName());
    }

    /**
     * Reads the record of the current args again; with no args the screen is emptied.
     */
    public void restartSectionLoader() {
        if (getArgs() == null) {
            // With no args the list is emptied and no query runs.
            mAdapter.setRows(new ArrayList<View>());
            return;
        }
        // Drops any earlier load and queries again with the current args.
        getLoaderManager().restartLoader(SECTION_LOADER, null, mLoaderCallbacks);
    }

    /**
     * The query of the record: its item row.
     */
    public Uri getRecordUri() {
        Map<String, Object> params = new HashMap<>();
        // Both args become filters on the items URI, so the row must match the id and the type.
        params.put("z_id", getZId());
        params.put("z_type_id", getZTypeId());
        return UriUtils.appendParameters(getConfig().buildUri(ConferenceProvider.tableUri("items")), params);
    }

    public String[] getRecordProjection() {
        return ITEM_PROJECTION;
    }

    public String getTitle(Cursor record) {
        return value(record, "display_value");
    }

    /**
     * The lines shown under the name.
     */
    public List<String> getDetailLines(Cursor record) {
        return new ArrayList<>();
    }

    /**
     * Buttons for what can be done with the record.
     */
    public void addActions(Cursor record, List<View> rows) {
    }

    @Override
    public void handleResult(DataSyncTask.Result result) {
        // Success or failure, the record is read again.
        restartSectionLoader();
    }

    private void bindRecord(Cursor record) {
        List<View> rows = new ArrayList<>();
        // An empty cursor gives an empty list and leaves the activity title as it was.
        if (record != null && record.moveToFirst()) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated with no parent; the adapter wraps it in a frame later.
            View header = inflater.inflate(R.layout.section_header, null, false);
            String title = getTitle(record);
            ((TextView) header.findViewById(R.id.section_header_title)).setText(title);
            LinearLayout lines = (LinearLayout) header.findViewById(R.id.section_header_lines);
            for (String line : getDetailLines(record)) {
                // Null or empty lines are skipped, so subclasses can pass cursor values straight
                // through.
                if (!TextUtils.isEmpty(line)) {
                    TextView lineView = new TextView(getActivity());
                    lineView.setText(line);
                    lines.addView(lineView);
                }
            }
            ImageView icon = (ImageView) header.findViewById(R.id.section_header_icon);
            String iconUri = value(record, "icon_uri");
            // The default drawable stands in when the row has no icon URI.
            IconLoader iconLoader = new IconLoader(getActivity(), R.drawable.icon);
            if (TextUtils.isEmpty(iconUri)) {
                iconLoader.loadDefault(icon);
            } else {
                iconLoader.load(iconUri, icon);
            }
            rows.add(header);
            String content = value(record, "content");
            if (!TextUtils.isEmpty(content)) {
                TextView contentView = new TextView(getActivity());
                int padding = (int) (16 * getResources().getDisplayMetrics().density);
                contentView.setPadding(padding, 0, padding, padding);
                // The content is HTML; LinkMovementMethod makes its links tappable.
                contentView.setText(Html.fromHtml(content));
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                rows.add(contentView);
            }
            // Actions follow the header and description, in the order the subclass adds them.
            addActions(record, rows);
            // The record's title also becomes the activity title.
            getBaseActivity().setDefaultTitle(title);
        }
        mAdapter.setRows(rows);
    }

    public Button newActionButton(String label, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * The action that writes a note about this record, named with its title.
     */
    public Button newNoteCreateButton(Cursor record) {
        // The title is captured when the button is built, not when it is tapped.
        final String name = getTitle(record);
        return newActionButton(getConfig().t(R.string.actions_note_create), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getZTypeId() is overridden by subclasses that have a fixed type, so their notes
                // use that type.
                getRouter().showNoteCreator(getZId(), getZTypeId(), name);
            }
        });
    }

    /**
     * A missing column, index -1, or an SQL NULL gives null; otherwise the value is read as a
     * string. For example, a projection without "icon_uri" gives null and the default icon.
     */
    public static String value(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getString(index) : null;
    }

    private final LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(getActivity(), getRecordUri(), getRecordProjection(), null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            bindRecord(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    private static class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<View> mRows = new ArrayList<>();

        /**
         * The list is stored as passed; callers always pass a new list.
         */
        void setRows(List<View> rows) {
            mRows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position has its own view type, so a holder is never reused for another
            // position and each unique row View stays in one place.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty frame as wide as the list; the real row is attached at bind time.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A view can have only one parent: the frame is cleared, and the row is detached from
            // any earlier frame before it is added, or addView would throw.
            frame.removeAllViews();
            View row = mRows.get(position);
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            frame.addView(row);
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
