/*
 * Loads the ui_sections rows through a CursorLoader. In onLoadFinished, on the main thread, it
 * then runs one direct database query per section through the model classes and hands the built
 * section items to a RecyclerView adapter. Each section's count becomes the limit of its own
 * query. The item lists are fetched again on every loader delivery, and the adapter only displays
 * them.
 */
package com.galvotor.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvotor.R;
import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.DbHelper;
import com.galvotor.db.models.Collateral;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Poster;
import com.galvotor.db.models.User;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.db.querybuilders.ItemQueryBuilder;
import com.galvotor.db.querybuilders.QueryBuilder;
import com.galvotor.dbext.models.ui_section_items.BaseHorizontalListSectionItem;
import com.galvotor.dbext.models.ui_section_items.CollateralListSectionItem;
import com.galvotor.dbext.models.ui_section_items.DiscoverEventListSectionItem;
import com.galvotor.dbext.models.ui_section_items.DiscoverPosterListSectionItem;
import com.galvotor.dbext.models.ui_section_items.UiSectionItem;
import com.galvotor.dbext.models.ui_sections.UiSection;
import com.galvotor.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The discover screen (DISCOVER_VIEW): one row per synced ui_sections row, in position order,
 * chosen by its klass: the events and the posters the user's tags recommend, or collateral.
 */
public class DiscoverFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Values of the klass column that choose a section's kind; rows with any other klass are
     * skipped.
     */
    public static final String EVENTS = "UiSections::DiscoverEvents";
    public static final String POSTERS = "UiSections::DiscoverPosters";
    public static final String COLLATERAL = "UiSections::Collateral";

    /**
     * Created once with the fragment and set again on each new view, so a recreated view shows the
     * last items at once.
     */
    private final SectionItemAdapter mAdapter = new SectionItemAdapter();

    /**
     * The parameters that keep only the items tagged with one of the signed-in user's tags.
     */
    public static Map<String, Object> discoverParams(Config config) {
        // The map is built anew on every call, so a change to the user's tags shows up at the next
        // load.
        Map<String, Object> params = new HashMap<>();
        params.put(ItemQueryBuilder.DISCOVER_PARAM, true);
        // The tag ids are read from the database straight away, on the calling thread.
        params.put(QueryBuilder.CURRENT_USER_TAG_IDS_PARAM,
                User.getCurrentUserTagIds(config.getDbHelper(), config.getUserId()));
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a RecyclerView with the id section_list.
        View view = inflater.inflate(R.layout.fragment_section, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.section_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a running loader after recreation instead of querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Config.buildUri adds the current-conference parameters, and the order parameter sorts
        // the rows by position.
        Uri uri = UriUtils.appendParameter(getConfig().buildUri(ConferenceProvider.tableUri("ui_sections")),
                "order", "ui_sections.position ASC");
        // A null projection returns all columns; klass, count, title and icon are read from them
        // by name.
        return new CursorLoader(getActivity(), uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<UiSectionItem> items = new ArrayList<>();
        DbHelper h = getConfig().getDbHelper();
        // moveToPosition(-1) rewinds a cursor the loader may deliver more than once, so every
        // delivery walks all rows from the first.
        for (data.moveToPosition(-1); data.moveToNext(); ) {
            String klass = data.getString(data.getColumnIndex("klass"));
            // The count is both shown with the section and used as its query limit; for example, a
            // count of 5 puts LIMIT_PARAM 5 into that section's query.
            int count = data.getInt(data.getColumnIndex("count"));
            UiSection section = new UiSection(getConfig(), data.getString(data.getColumnIndex("title")),
                    data.getString(data.getColumnIndex("icon")), count);
            // A fresh map for each row, because the branches add their own keys.
            Map<String, Object> params = discoverParams(getConfig());
            params.put(QueryBuilder.LIMIT_PARAM, count);
            if (EVENTS.equals(klass)) {
                // Events are queried as sessions, ordered by Event's first sort option.
                params.put(QueryBuilder.QUERY_TYPE_PARAM, EventQueryBuilder.QUERY_TYPE_SESSIONS);
                params.put(QueryBuilder.ORDER_PARAM, Event.SORT_OPTIONS.get(0));
                items.add(new DiscoverEventListSectionItem(section,
                        Event.findAllByParams(h, EventQueryBuilder.SESSIONS_PROJECTION, params)));
            } else if (POSTERS.equals(klass)) {
                // Posters use the shared tag and limit parameters as they are.
                items.add(new DiscoverPosterListSectionItem(section, Poster.findAllByParams(h, params)));
            } else if (COLLATERAL.equals(klass)) {
                // Collateral is not narrowed by the user's tags; only the limit applies.
                Map<String, Object> collateralParams = new HashMap<>();
                collateralParams.put(QueryBuilder.LIMIT_PARAM, count);
                // This item takes only the section's title, not the UiSection with its icon and
                // count.
                items.add(new CollateralListSectionItem(section.getTitle(),
                        Collateral.findAllByParams(h, collateralParams)));
            }
        }
        // The whole list is replaced each time, so a reload shows exactly the current rows.
        mAdapter.setItems(items);
    }

    /**
     * Nothing needs releasing: the adapter keeps no reference to the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Shows each section item in the row of its view type; all three are horizontal lists.
     */
    private static class SectionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty, so getItemCount is 0 before the first load.
         */
        private List<UiSectionItem> mItems = new ArrayList<>();

        void setItems(List<UiSectionItem> items) {
            // The given list is kept, not copied, so callers must not change it afterwards.
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Each item reports its own view type id, which RecyclerView passes to
            // onCreateViewHolder.
            return mItems.get(position).getViewTypeId();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets the same horizontal-list layout and holder, so the type only
            // keeps recycled holders apart by kind.
            return new BaseHorizontalListSectionItem.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_section_horizontal_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item fills the holder from its own data.
            mItems.get(position).onBindViewHolder(holder);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
