/*
 * Adds a progress dialog to the retained task fragment through its onTaskStarted and
 * onTaskFinished hooks. The message id and the cancelable flag are kept in fragment arguments, so
 * they survive recreation with the fragment. getInstance keys the fragment by the target's class
 * name, so there is one per screen class in a fragment manager.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvotor.activities.BaseActivity;

/**
 * A SyncTaskRetainedFragment that shows a progress dialog while its task runs.
 */
public class ProgressDialogRetainedFragment extends SyncTaskRetainedFragment {
    private static final String MESSAGE_RES_ID = "message_res_id";
    private static final String CANCELABLE = "cancelable";

    /**
     * Finds the target's retained fragment, or adds one, and points it at the target.
     */
    public static SyncTaskRetainedFragment getInstance(Fragment target, int messageResId, boolean cancelable) {
        FragmentManager fm = target.getFragmentManager();
        // For example, PostFragment gives
        // "com.galvotor.fragments.PostFragment_ProgressDialogRetainedFragment". Two screens of the
        // same class in one manager share it.
        String tag = target.getClass().getName() + "_" + ProgressDialogRetainedFragment.class.getSimpleName();
        ProgressDialogRetainedFragment f = (ProgressDialogRetainedFragment) fm.findFragmentByTag(tag);
        if (f == null) {
            f = new ProgressDialogRetainedFragment();
            Bundle args = new Bundle();
            args.putInt(MESSAGE_RES_ID, messageResId);
            args.putBoolean(CANCELABLE, cancelable);
            f.setArguments(args);
            // Added without a view. Because the instance is retained, a lookup by the same tag
            // after recreation finds it.
            fm.beginTransaction().add(f, tag).commit();
        }
        // Done for an existing fragment too; setTargetFragment tries to deliver a pending result
        // to the new target.
        f.setTargetFragment(target, 0);
        return f;
    }

    private String getDialogTag() {
        // Derived from this fragment's tag, so each screen's dialog has its own tag and hideDialog
        // finds the one that was shown.
        return getTag() + "_dialog";
    }

    @Override
    protected void onTaskStarted() {
        // The activity is null while detached; then no dialog is shown.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgressDialog(getDialogTag(),
                    activity.getConfig().t(getArguments().getInt(MESSAGE_RES_ID)),
                    getArguments().getBoolean(CANCELABLE));
        }
    }

    @Override
    protected void onTaskFinished() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.hideDialog(getDialogTag());
        }
    }
}
