/*
 * Shows user recommendations one at a time. A cursor loader fetches the current user's
 * user-to-user recommendations and caches them in a list. setupNextRecommendation steps a wrapping
 * index through that list, saves the shown id in the fragment args, and restarts the section
 * loader, which reads its target from getArgs. Accept and reject send an UpdateRecommendationTask
 * through a retained progress fragment, and handleResult reports the new state and moves to the
 * next recommendation. The saved id lets a recreated fragment resume at the same recommendation.
 */
package com.galvotor.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.UpdateRecommendationTask;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.Recommendation;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.fragments.ui_sections.ParentSectionFragment;
import com.galvotor.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendedUserSwipeFragment extends ParentSectionFragment {
    private static final String TAG = "RecommendedUserSwipeFragment";

    private static final String CURRENT_RECOMMENDATION_ID = "CURRENT_RECOMMENDATION_ID";

    /**
     * Runs the update task and delivers its result to handleResult. Its target is cleared when
     * state is saved and on destroy.
     */
    protected SyncTaskRetainedFragment mSyncTaskRetainedFragment;

    private Recommendation recommendation = null;
    /**
     * Points at the recommendation to show next, not the current one, because it is incremented
     * after each read.
     */
    private int recommendationIndex = 0;
    private List<Recommendation> recommendations = new ArrayList<>();

    /**
     * Does nothing on an empty list. The index wraps to 0 before reading. For example, with 3
     * items, index 2 shows the third item and becomes 3, and the next call shows the first again.
     */
    public void setupNextRecommendation() {
        if (recommendations != null && !recommendations.isEmpty()) {
            if (recommendationIndex >= recommendations.size()) {
                recommendationIndex = 0;
            }
            recommendation = recommendations.get(recommendationIndex);
            recommendationIndex++;
            // Saving the id in the fragment args lets onLoadFinished find the same item after
            // recreation.
            getFragmentArgs().putLong(CURRENT_RECOMMENDATION_ID, recommendation.id);
            restartSectionLoader();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.accept_btn)
    public void onAccept() {
        // Accept and reject differ only in the last argument: false here, true in onReject. The
        // task starts only once the retained fragment exists, and a recommendation is shown.
        if (recommendation == null) {
            return;
        }
        // The last argument is false for accept and true for reject.
        UpdateRecommendationTask task = new UpdateRecommendationTask(getConfig(), recommendation.id, false);
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.startTask(task);
        }
    }

    @OnClick(R.id.reject_btn)
    public void onReject() {
        if (recommendation == null) {
            return;
        }
        UpdateRecommendationTask task = new UpdateRecommendationTask(getConfig(), recommendation.id, true);
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.startTask(task);
        }
    }

    @Override
    public String getSectionType() {
        return "UiSections::User";
    }

    @Override
    public Bundle getArgs() {
        if (recommendation != null) {
            final Bundle args = new Bundle();
            args.putLong("z_id", recommendation.targetId);
            args.putInt("z_type_id", recommendation.targetTypeId);
            return args;
        }
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recommended_user_swipe_fragment;
    }

    @Override
    public String getScreenName() {
        return "/recommendation/user";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSyncTaskRetainedFragment = ProgressDialogRetainedFragment.getInstance(this,
                R.string.actions_processing, false);
        // Uses this fragment's own loader manager, so the id
        // R.id.loader_recommended_user_list_fragment is scoped to this fragment.
        getLoaderManager().initLoader(R.id.loader_recommended_user_list_fragment, null, cursorLoaderCallbacks);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mSyncTaskRetainedFragment != null) {
            // Detaching before state is saved stops the retained fragment from keeping this
            // instance as its target.
            mSyncTaskRetainedFragment.setTargetFragment(null, 0);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.setTargetFragment(null, 0);
        }
        super.onDestroy();
    }

    @Override
    public void handleResult(DataSyncTask.Result result) {
        if (result.isSuccess()) {
            recommendation = (Recommendation) result.getResult();
            Toast.makeText(getActivity(), "Recommendation state is: " + recommendation.currentState, Toast.LENGTH_LONG).show();
            setupNextRecommendation();
        } else {
            Toast.makeText(getActivity(), (String) result.getResult(), Toast.LENGTH_LONG).show();
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

            // Filters recommendations made by the current user whose source and target are both
            // users.
            Uri queryUri = ConferenceProvider.tableUri("recommendations");
            Map<String, Object> options = new HashMap<>();
            options.put("from_id", getConfig().getUserId());
            options.put("from_type_id", DbConstants.TYPE_USER);
            options.put("target_type_id", DbConstants.TYPE_USER);
            queryUri = UriUtils.appendParameters(queryUri, options);
            queryUri = getConfig().buildUri(queryUri);

            return new CursorLoader(getConfig().getContext(), queryUri, Recommendation.PROJECTION, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            if (cursor != null && cursor.getCount() > 0) {
                // The list is filled only while it is empty, so later reloads that return rows
                // keep the current position instead of restarting.
                if (recommendations.isEmpty()) {
                    recommendations = Recommendation.createAllFromRowSet(new AndroidDbRowSet(cursor), false);
                    long recommendationId = getFragmentArgs().getLong(CURRENT_RECOMMENDATION_ID, -1);
                    // Resumes at the saved id: because setupNextRecommendation shows the item at
                    // the index, it shows the same recommendation again. For example, if the id
                    // matches position 4 of 5, the fifth is shown, the index becomes 5, and the
                    // next call wraps to 0. If no item matches, the index keeps its prior value,
                    // and the guard below wraps it.
                    if (recommendationId != -1) {
                        for (int i=0; i<recommendations.size(); i++) {
                            Recommendation rec = recommendations.get(i);
                            if (rec.id == recommendationId) {
                                recommendationIndex = i;
                                break;
                            }
                        }
                        if (recommendationIndex >= recommendations.size()) {
                            recommendationIndex = 0;
                        }
                    } else {
                        recommendationIndex = 0;
                    }
                    setupNextRecommendation();
                }
            } else if (cursor == null || cursor.getCount() == 0) {
                // When no rows come back, the list, the current recommendation and the saved id
                // are all cleared, so accept and reject return early.
                recommendations.clear();
                recommendation = null;
                getFragmentArgs().putLong(CURRENT_RECOMMENDATION_ID, -1);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {

        }
    };
}
