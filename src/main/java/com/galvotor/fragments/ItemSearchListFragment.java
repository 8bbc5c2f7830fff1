/*
 * Runs the item search against the items table. The terms and sort index live in ItemOptions; the
 * menu's search view and sort filter change them. restartLoader rebuilds the adapter with the
 * current sort and either runs the query or clears the list. The adapter reads the sort index only
 * when it is built, so a sort change takes effect only after restartLoader.
 */
package com.galvotor.fragments;

import android.content.ComponentName;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.galvotor.R;
import com.galvotor.activities.ItemSearchActivity;
import com.galvotor.adapters.ItemListAdapter;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Item;
import com.galvotor.db.querybuilders.ItemQueryBuilder;
import com.galvotor.options.ItemOptions;
import com.galvotor.options.Options;

/**
 * Item search results. A query runs only when search terms are non-empty; blank terms leave the
 * list without a loader.
 */
public class ItemSearchListFragment extends BaseListFragment {

	// LifeCycle
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so setupMenuItems can add the filter and search items.
		setHasOptionsMenu(true);
	}

	// BaseListFragment (menu)
	
	@Override
	public void setupMenuItems(Menu menu) {
		// The filter item goes in before the search item, so it is set up first in the menu.
		setupFilterMenuItem(menu);
		setupSearchMenuItem(menu);
	}
	
	@Override
	public FilterFragment getFilterFragment() {
		// A new filter fragment is made on each call, and it holds only the sort component.
		return new ItemSearchFilterFragment();
	}

	@Override
	public ComponentName getSearchComponentName() {
		// Points the search view at ItemSearchActivity, so submitted searches are handled by the
		// search screen.
		return new ComponentName(getActivity(), ItemSearchActivity.class);
	}
	
	@Override
	public void setupSearchMenuItem(Menu menu) {
		super.setupSearchMenuItem(menu);
		
		// mSearchView is checked after the superclass call because it can still be null at this
		// point.
		if (mSearchView != null) {
			// Opens the search field expanded but without focus, so the keyboard does not pop up
			// when the screen first appears.
			mSearchView.setIconified(false);
			mSearchView.clearFocus();
			mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					getActivity().finish();		// closing the search view finishes the search activity
					// Returning false lets the SearchView also run its default close handling.
					return false;
				}
			});
		}
	}

	// BaseListFragment (events)
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter stores the item on the row view. Rows without one are ignored.
		Item item = (Item) v.getTag(R.id.tag_item);
		
		if (item != null) {
			// Navigation uses the item's id and type id, so the router can open the right detail
			// screen for each kind of item.
			getBaseActivity().getRouter().showItem(item.getZId(), item.getZTypeId());
		}
	}

	// BaseListFragment (list manipulation)
	
	@Override
	public void setupAdapter() {
		// The sort index and the header flag are read once, here, so the adapter has to be rebuilt
		// whenever the sort changes.
		setAdapter(new ItemListAdapter(getActivity(), null, 0, getOptions().getSortIndex(), canShowSectionHeaders()));
	}

	// BaseListFragment (loaders)
	
	@Override
	public Uri getBaseUri() {
		return ConferenceProvider.tableUri("items");
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = buildUri();
		// The URI is recorded even when no loader is created for blank terms.
		setPrevUri(uri.toString());
		
		// Blank terms produce no loader, so no query is sent for an empty search.
		return TextUtils.isEmpty(getOptions().getTerms()) ? null : new CursorLoader(getActivity(), uri, ItemQueryBuilder.ITEMS_PROJECTION, null, null, null);
	}
	
	// BaseListFragment (options)
	
	@Override
	public Options initOptions() {
		// Options are built from the config, and getItemOptions depends on this returning
		// ItemOptions.
		return new ItemOptions(getConfig());
	}
	
	public ItemOptions getItemOptions() {
		// The cast holds only because initOptions always returns ItemOptions.
		return (ItemOptions) getOptions();
	}
	
	@Override
	public boolean canShowSectionHeaders() {
		// Section headers are off for sort index 2 and for an index equal to SORT_OPTIONS.size().
		// With four sort options, indices 2 and 4 disable headers.
		return getOptions().getSortIndex() != 2 ? (getOptions().getSortIndex() != Item.SORT_OPTIONS.size()) : false;
	}
	
	// Public Methods
	
	@Override
	public void restartLoader() {
		// Rebuilding the adapter first makes the new sort index and header flag apply to the
		// results that follow.
		setupAdapter();		// adapter is always reset when search results are restarted
		// Destroying the loader first drops old results even when blank terms mean no new query
		// follows.
		getLoaderManager().destroyLoader(getLoaderId());
		
		if (TextUtils.isEmpty(getOptions().getTerms())) {
			if (mStickyListHeaderView != null && mStickyListHeaderView.getVisibility() == View.VISIBLE) {		// search results are being discarded; make sure any section header is hidden on the list
				mStickyListHeaderView.setVisibility(View.GONE);
			}
		} else {
			// Passing this fragment as the callback sends creation back to onCreateLoader, which
			// builds the URI again from the current options.
			getLoaderManager().restartLoader(getLoaderId(), null, this);
		}
	}
	
	/**
	 * Only stores the terms and shows them without submitting. The caller must call restartLoader
	 * to run the search.
	 */
	public void updateTerms(String terms) {
		getOptions().setTerms(terms);
		
		if (mSearchView != null) {
			// The search field shows the stored terms, so after this call the field and the
			// options agree.
			mSearchView.setQuery(terms, false);
		}
	}
	
	@Override
	public String getScreenName() {
	    return "/search/all";
	}
	
	@Override
	public boolean isRefreshable() {
		// Results come from local data, so pull-to-refresh is turned off.
		return false;
	}	
	
}
