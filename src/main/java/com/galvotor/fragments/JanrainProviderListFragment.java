/*
 * Lists the Janrain sign-in providers for the current conference from the content provider, while
 * a background job refreshes the provider auths from the network. The list is kept hidden until
 * that job has finished. Its onPostExecute clears mHideList and reveals the list, and every later
 * load result reveals it too. Revealing happens only while the fragment is resumed.
 */
package com.galvotor.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;

import com.galvotor.activities.BaseActivity;
import com.galvotor.adapters.JanrainProviderListAdapter;
import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.jobs.SyncJanrainAuthsFromNetworkJob;
import com.galvotor.db.querybuilders.JanrainProviderQueryBuilder;
import com.galvotor.util.UriUtils;
import com.janrain.android.engage.JREngage;

import java.util.HashMap;
import java.util.Map;

public class JanrainProviderListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	// Constants

	private static final String TAG = "JanrainProviderListFragment";

	private static final int JANRAIN_AUTH_LIST_LOADER = 0x01;

	// Members

	private CursorAdapter mAdapter;
	/**
	 * Starts true and is cleared only by the network task. It then stays false for the fragment's
	 * life, and until then load results fill the adapter without showing the list.
	 */
	private Boolean mHideList = true;

	// LifeCycle

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Linking a provider from this list uses the engage instance, as the sharing form does.
		JREngage.initInstance(getActivity(), PostStatusFormFragment.ENGAGE_APP_ID, PostStatusFormFragment.ENGAGE_TOKEN_URL, null);

		// Starts with no cursor; loads are swapped in by onLoadFinished.
		mAdapter = new JanrainProviderListAdapter(getActivity(), null, 0);
		setListAdapter(mAdapter);
		setListShown(false);

		getLoaderManager().initLoader(JANRAIN_AUTH_LIST_LOADER, null, this);
		// The application context lets the task build its own Config from a context that outlives
		// the activity.
		new JanrainAuthAsyncTask(getActivity().getApplicationContext()).execute();
	}

	// LoaderCallbacks

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Config config = ((BaseActivity) getActivity()).getConfig();
		Map<String, Object> params = new HashMap<>();

		// The conference filter, the action name, full_query and the id ordering all travel as URI
		// parameters. Selection and sort arguments stay null.
		params.put("conference_id", config.getConferenceId());
		params.put("enabled_actions", "JANRAIN_AUTHS_VIEW");
		params.put("full_query", true);
		params.put("order", "janrain_providers._id ASC");
		Uri uri = ConferenceProvider.tableUri("galvotor", "janrain_providers");
		uri = config.buildUri(uri);
		uri = UriUtils.appendParameters(uri, params);

		return new CursorLoader(getActivity(), uri, JanrainProviderQueryBuilder.LIST_PROJECTION, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor hands back the old cursor without closing it, leaving the loader to manage
		// it.
		mAdapter.swapCursor(data);

		if (!mHideList) {
			showList();
		}
	}

	public void showList() {
		// setListShown is skipped when the fragment is not resumed. The list then waits for the
		// next load result after mHideList has been cleared.
		if (this.isResumed()) {
			setListShown(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader releases the cursor.
		mAdapter.swapCursor(null);
	}

	private class JanrainAuthAsyncTask extends AsyncTask<Void, Void, Void> {

		private Context mContext;

		public JanrainAuthAsyncTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the job, hiding the list again even if a load already
			// revealed it.
			setListShown(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The job runs against the parent conference's app config, built from a fresh Config,
			// not the activity's one.
			new SyncJanrainAuthsFromNetworkJob(new Config(mContext).getParentConferenceAppConfig()).run();

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			mHideList = false;

			showList();
		}
	}
}
