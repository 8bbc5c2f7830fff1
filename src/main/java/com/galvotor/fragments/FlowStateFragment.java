/*
 * One step of a multi-step flow hosted by a FlowActivity. Reading and writing flow arguments and
 * moving to the next state are all forwarded to the activity. When a retained sync fragment is
 * set, its target is cleared before this fragment is saved or destroyed.
 */
package com.galvotor.fragments;

import android.os.Bundle;

import com.galvotor.activities.FlowActivity;

public class FlowStateFragment extends BaseFragment {

    protected SyncTaskRetainedFragment mSyncTaskRetainedFragment;

    public FlowActivity getFlowActivity() {
        return (FlowActivity) getActivity();
    }

    public Bundle getFlowArgs() {
        return getFlowActivity().getFlowArgs();
    }

    public void setFlowArgs(Bundle args) {
        getFlowActivity().setFlowArgs(args);
    }

    public void nextState(String message) {
        getFlowActivity().nextState(message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // detach the retained sync fragment from this fragment
        if (mSyncTaskRetainedFragment != null) {
            // Clearing the target keeps the retained fragment from pointing at this instance after
            // it is gone.
            mSyncTaskRetainedFragment.setTargetFragment(null, 0);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // detach the retained sync fragment from this fragment
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.setTargetFragment(null, 0);
        }

        super.onDestroy();
    }

}
