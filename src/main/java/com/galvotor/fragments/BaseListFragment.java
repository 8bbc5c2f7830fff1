/*
 * Drives a list screen. The options restored in onCreate build the query URI, onActivityCreated
 * builds the adapter and then starts or reattaches the loader, and onLoadFinished swaps the cursor
 * into the adapter. Search text, saved filters and finished syncs all change or reread the options
 * and then call restartLoader, which asks the subclass's onCreateLoader for a new loader. The
 * options are saved as a Bundle in onSaveInstanceState, so a recreated fragment queries the same
 * way. All host accessors cast to BaseActivity and work only while the fragment is attached.
 */
package com.galvotor.fragments;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.config.Config;
import com.galvotor.interfaces.Screen;
import com.galvotor.options.Options;
import com.galvotor.util.Router;

/**
 * A list read from ConferenceProvider through a CursorLoader. Subclasses give the base URI, the
 * loader, the adapter and the options; the options (sort, tags, terms, filters) build the query
 * URI. The menu can hold search, filter and refresh; a refresh runs a DataSyncTask and reloads.
 */
public abstract class BaseListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, Screen {
    /**
     * Key under which the options Bundle sits in the saved state.
     */
    private static final String OPTIONS = "options";
    /**
     * Created lazily by getOptions through initOptions, so each subclass chooses the type.
     */
    private Options mOptions;
    /**
     * Kept next to the ListFragment's own adapter so cursors can be swapped without a cast.
     */
    private CursorAdapter mAdapter;
    /**
     * The last query URI a subclass recorded in onCreateLoader.
     */
    private String mPrevUri;
    protected SearchView mSearchView;
    /**
     * A header view at the top of the layout; it starts hidden.
     */
    protected View mStickyListHeaderView;
    /**
     * Footer inflated from getFooterLayoutResId; it stays null while that id is 0.
     */
    protected View loadingIndicator;

    // LifeCycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options start from those a route handed over, or those saved before recreation.
        getOptions().putAll(savedInstanceState == null ? getArgs() : savedInstanceState.getBundle(OPTIONS));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the layout in code: a hidden header on top and, below it, a frame that holds the
        // list and its empty view under the ids ListFragment looks for (android.R.id.list and
        // android.R.id.empty).
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(context);
        header.setVisibility(View.GONE);
        mStickyListHeaderView = header;
        root.addView(header);
        FrameLayout frame = new FrameLayout(context);
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        frame.addView(listView);
        TextView empty = new TextView(context);
        empty.setId(android.R.id.empty);
        empty.setPadding(32, 32, 32, 32);
        // The empty view reads as loading until the first result arrives; onLoadFinished then
        // clears the text.
        empty.setText(getConfig().t(R.string.loading));
        frame.addView(empty);
        // A height of 0 with a weight of 1 lets the frame fill whatever space the header leaves.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = getListView();
        listView.setEmptyView(getView().findViewById(android.R.id.empty));
        // A footer is added only when a subclass names a layout and none has been inflated yet. It
        // starts hidden and is not selectable, because of the false argument.
        if (getFooterLayoutResId() != 0 && loadingIndicator == null) {
            loadingIndicator = LayoutInflater.from(getActivity()).inflate(getFooterLayoutResId(), listView, false);
            loadingIndicator.setVisibility(View.GONE);
            listView.addFooterView(loadingIndicator, null, false);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll callbacks for an empty list are dropped, so handleOnScroll always sees at
                // least one item.
                if (totalItemCount > 0) {
                    handleOnScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        // The adapter is built before any loader starts, so the first cursor has somewhere to go.
        setupAdapter();
        // An existing loader, for example after a configuration change, is reattached with
        // initLoader. initLoader keeps the loader's data and hands back its last cursor instead of
        // querying again.
        if (getLoaderManager().getLoader(getLoaderId()) != null) {
            getLoaderManager().initLoader(getLoaderId(), null, this);
        } else {
            // The first load goes through restartLoader, so a list that starts no loader there (a
            // search with no terms) starts none here either.
            restartLoader();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved values are what onCreate puts back into getOptions after recreation.
        outState.putBundle(OPTIONS, getOptions().getValues());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen is reported on every start; subclasses name it through getScreenName, and the
        // default passes null.
        getBaseActivity().trackScreen(getScreenName());
    }

    // Host

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Config getConfig() {
        return getBaseActivity().getConfig();
    }

    public Router getRouter() {
        return getBaseActivity().getRouter();
    }

    /**
     * Behaves like BaseFragment.getFragmentArgs and never returns null.
     */
    public Bundle getArgs() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public String getScreenName() {
        return null;
    }

    public String getSectionType() {
        return null;
    }

    // Options

    /**
     * A list without filters or sort choices has plain options, which only carry the config.
     */
    public Options initOptions() {
        Options options = new Options() {
        };
        options.setConfig(getConfig());
        return options;
    }

    /**
     * The first call can come from onCreate, so initOptions may only need what the attached
     * activity's config provides.
     */
    public Options getOptions() {
        if (mOptions == null) {
            mOptions = initOptions();
        }
        return mOptions;
    }

    public boolean canShowSectionHeaders() {
        return false;
    }

    public boolean areFiltersActive() {
        return false;
    }

    // Loading

    public abstract Uri getBaseUri();

    /**
     * The list's query: the base URI with the options' parameters and the config's (current
     * conference, user, session and database), without which the provider answers nothing.
     */
    public Uri buildUri() {
        return getConfig().buildUri(getOptions().buildUri(getBaseUri()));
    }

    public void setPrevUri(String uri) {
        mPrevUri = uri;
    }

    public String getPrevUri() {
        return mPrevUri;
    }

    public int getLoaderId() {
        return 0;
    }

    public abstract void setupAdapter();

    public void setAdapter(CursorAdapter adapter) {
        mAdapter = adapter;
        setListAdapter(adapter);
    }

    public CursorAdapter getAdapter() {
        return mAdapter;
    }

    public void restartLoader() {
        // Drops the current loader and creates a new one from onCreateLoader, so the query reads
        // the options as they are at that moment.
        getLoaderManager().restartLoader(getLoaderId(), null, this);
    }

    /**
     * Skipped when the fragment is detached, because both steps need the activity. The menu is
     * rebuilt so the filter item's star follows areFiltersActive.
     */
    public void onFiltersChanged() {
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
            restartLoader();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor, unlike changeCursor, does not close the old cursor; the loader owns and
        // closes its cursors.
        if (mAdapter != null) {
            mAdapter.swapCursor(data);
        }
        // Any result clears the loading text, so an empty result shows a blank view.
        View empty = getView() != null ? getView().findViewById(android.R.id.empty) : null;
        if (empty instanceof TextView) {
            ((TextView) empty).setText("");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Lets go of the cursor the loader is about to close, so the list stops reading it.
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
    }

    /**
     * Hook that receives the first visible position, the visible count and the total count; it
     * does nothing here.
     */
    public void handleOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public int getFooterLayoutResId() {
        return 0;
    }

    // Refresh

    public boolean isRefreshable() {
        return true;
    }

    /**
     * Called by the refresh menu item; it does nothing here.
     */
    public void refreshData() {
    }

    /**
     * Runs a sync and reloads the list once it is done.
     */
    public void runDataSyncTask(DataSyncTask task) {
        task.setCallbacks(new DataSyncTask.Callbacks() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(DataSyncTask.Result result) {
                // The sync can finish after the fragment has left its activity; the reload is
                // skipped then, because it needs an attached fragment.
                if (isAdded()) {
                    restartLoader();
                }
            }

            @Override
            public void onCancelled() {
            }
        });
        task.execute();
    }

    // Menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setupMenuItems(menu);
        // setupMenuItems runs first, so a refresh item a subclass adds is kept; the default item
        // is added only when no item with that id exists.
        if (isRefreshable() && menu.findItem(R.id.menu_refresh) == null) {
            MenuItem item = menu.add(0, R.id.menu_refresh, 0, getConfig().t(R.string.actions_refresh));
            item.setIcon(R.drawable.ic_action_refresh);
        }
    }

    public void setupMenuItems(Menu menu) {
    }

    public FilterFragment getFilterFragment() {
        return null;
    }

    public void setupFilterMenuItem(Menu menu) {
        // The title gets a trailing " *" while areFiltersActive is true, and SHOW_AS_ACTION_NEVER
        // keeps the item in the overflow.
        MenuItem item = menu.add(0, R.id.menu_filter, 0, getConfig().t(R.string.actions_filter)
                + (areFiltersActive() ? " *" : ""));
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_NEVER);
    }

    public ComponentName getSearchComponentName() {
        return null;
    }

    public void setupSearchMenuItem(Menu menu) {
        MenuItem item = menu.add(0, R.id.menu_search, 0, getConfig().t(R.string.actions_search));
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The action bar's themed context gives the search view the bar's styling; without an
        // action bar the activity is used.
        mSearchView = new SearchView(getBaseActivity().getSupportActionBar() != null
                ? getBaseActivity().getSupportActionBar().getThemedContext() : getActivity());
        MenuItemCompat.setActionView(item, mSearchView);
        ComponentName component = getSearchComponentName();
        // With no searchable component, the view only filters in place through the listener set
        // below.
        if (component != null) {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(component));
        }
        String terms = getOptions().getTerms();
        // Restored terms reopen the search field with the text already in it, without submitting
        // it (the false argument).
        if (terms != null && terms.length() > 0) {
            item.expandActionView();
            mSearchView.setQuery(terms, false);
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearchSubmitted(query);
                // Returning false also leaves the submit to the SearchView's default handling,
                // which starts a search intent when searchable info is set.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Null terms count as empty text, so opening an empty search box does not restart
                // the loader. Any real change queries again on every keystroke.
                String old = getOptions().getTerms() == null ? "" : getOptions().getTerms();
                if (!old.equals(newText)) {
                    getOptions().setTerms(newText);
                    restartLoader();
                }
                return true;
            }
        });
    }

    /**
     * Stores the submitted text as the terms and reloads the list.
     */
    public void onSearchSubmitted(String query) {
        getOptions().setTerms(query);
        restartLoader();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            FilterFragment filter = getFilterFragment();
            if (filter != null) {
                // The list becomes the dialog's target, so FilterFragment can reach it through
                // getListFragment and call onFiltersChanged.
                filter.setTargetFragment(this, 0);
                filter.show(getFragmentManager(), FilterFragment.class.getName());
            }
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            refreshData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
