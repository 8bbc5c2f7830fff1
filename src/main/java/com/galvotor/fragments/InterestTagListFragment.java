/*
 * Shows the conference's tags as a checkable list, with the current user's own tags checked in
 * advance, and sends the checked set back when saveSelection is called. onActivityCreated builds
 * the list manager, starts the tags loader and checks the user's tag names read from the database.
 * Each load result is handed to the manager, and the first empty result starts a background
 * account-tag sync. The checked names are kept across recreation through the saved-state bundle,
 * which the manager both writes and receives.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.InterestTagListActivity;
import com.galvotor.asynctasks.UpdateInterestTagsTask;
import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.jobs.SyncAccountTagsJob;
import com.galvotor.db.models.Tag;
import com.galvotor.util.UriUtils;
import com.galvotor.viewhelpers.ExpandableTagListViewManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterestTagListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Constants

    public static final int TAGS_LOADER = 0x01;
    private static final String NAME = "NAME";

    // Members

    private ExpandableTagListViewManager mListMgr;
    private ViewGroup mRootView;
    private static final String TAG = "InterestTagListFragment";
    // Regulates if sync job run or not
    private boolean mSyncTagsFlag = false;

    // LifeCycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The manager needs the list view, so it can only be built here, once the view exists; it
        // also receives savedInstanceState, the same bundle saveCheckedTagNames writes into.
        mListMgr = new ExpandableTagListViewManager(getActivity(), getListView(), true, true,
                savedInstanceState);

        // Loader id and args are both ignored by onCreateLoader, so this query is always the same
        // fixed tag query.
        getLoaderManager().initLoader(TAGS_LOADER, null, this);

        Config config = getConfig();

        List<Tag> userTags = Tag.findAllUserTags(config.getDbHelper(), config.getUserId());
        // A set, so a tag name the user holds twice still yields a single check.
        Set<String> checkedTagNames = new HashSet<String>();

        for (Tag tag : userTags) {
            checkedTagNames.add(tag.getName());
        }

        // Checks are matched by name, so any listed tag whose name equals one of the user's tags
        // is shown as checked.
        mListMgr.addCheckedTagNames(checkedTagNames);
    }

    public Config getConfig() {
        return getBaseActivity().getConfig();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the checked state outlive recreation, since the bundle comes back through the
        // manager's constructor.
        mListMgr.saveCheckedTagNames(outState);
    }

    // LoaderCallbacks (tags)

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = getConfig().getContext();
        // Filtering and ordering are passed as URI query parameters, not as selection arguments.
        // UPPER makes the sort case-insensitive: "apple" and "Banana" come out A then B, where a
        // plain sort would put "Banana" first.
        Map<String, Object> params = new HashMap<>();

        params.put("item_key_id", 1);
        params.put("order", "UPPER(tags.name) ASC");
        Uri uri = ConferenceProvider.tableUri("tags");
        uri = getConfig().buildUri(uri);
        uri = UriUtils.appendParameters(uri, params);

        // Selection and sort arguments are null because the URI already carries them.
        return new CursorLoader(context, uri, Tag.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The view is looked up in the activity's layout, not the fragment's, and may be absent,
        // hence the null check.
        View view = getActivity().findViewById(R.id.select_tags);
        if (view != null) {
            if (data.getCount() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        // If no tags are stored locally yet
        if (data.getCount() == 0 && !mSyncTagsFlag){
            // Run sync tag's job !!!
            new SyncTagsAsyncTask(((InterestTagListActivity) getActivity()).getConfig()).execute();
            // Set as soon as the sync starts, so later empty results do not start another one. The
            // flag is per instance and is not saved, so a recreated fragment can sync again.
            mSyncTagsFlag = true;
        }
        // Given every result, the empty one included, so the list always matches the latest
        // cursor.
        mListMgr.setupAdapterData(data);

        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    // Public Methods

    public void saveSelection() {
        // The tags checked at the moment of the call are what get sent. The toast follows as soon
        // as the task starts, not when it completes.
        new UpdateInterestTagsTask((BaseActivity) getActivity(), mListMgr.getCheckedTags()).execute();

        Toast.makeText(
            getActivity(), getConfig().t(R.string.tag_user_other) + " " + getConfig().t(R.string.actions_successfully_updated), Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Runs the account tag sync job off the main thread. It has no onPostExecute, so nothing in
     * this fragment reacts directly to its end.
     */
    private class SyncTagsAsyncTask extends AsyncTask<Void, Void, Void> {

        private Config mConfig;

        public SyncTagsAsyncTask(Config config) {
            this.mConfig = config;
        }

        @Override
        protected Void doInBackground(Void... params) {
            new SyncAccountTagsJob(mConfig.getAppConfig()).run();
            return null;
        }
    }
}
