/*
 * showActions reads the Action stored on the anchor view and opens the named dialog class with
 * that action's id in ACTION_ID. The dialog asks its subclass for the UiAction list, labels each
 * entry and runs the entry that is tapped.
 */
package com.galvotor.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.db.models.Action;
import com.galvotor.uiactions.UiAction;
import com.galvotor.util.UIUtils;

import java.util.List;

/**
 * A menu of the things that can be done with one record; each entry is a UiAction, labelled by
 * its toString(). Subclasses list the actions for the record whose id is in the arguments.
 */
public abstract class UiActionListDialogFragment extends DialogFragment {
    public static final String ACTION_ID = "action_id";

    /**
     * Opens the dialog class for the pending action the anchor view carries under tag_action.
     */
    public static void showActions(View anchor, String dialogClass) {
        // Returns silently when the view has no activity or carries no Action.
        BaseActivity activity = (BaseActivity) UIUtils.getActivity(anchor);
        Action action = (Action) anchor.getTag(R.id.tag_action);
        if (activity == null || action == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong(ACTION_ID, action.getId());
        // Created by class name, so the class needs a public no-argument constructor and must be a
        // DialogFragment, or the cast fails. Its arguments survive recreation.
        DialogFragment dialog = (DialogFragment) Fragment.instantiate(activity, dialogClass, args);
        // The class name is also the fragment tag.
        dialog.show(activity.getSupportFragmentManager(), dialogClass);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public abstract List<UiAction> getUiActions();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetched once and captured, so the tapped index maps to the same action that was
        // labelled.
        final List<UiAction> uiActions = getUiActions();
        String[] labels = new String[uiActions.size()];
        for (int i = 0; i < labels.length; i++) {
            // String.valueOf turns a null entry into "null" instead of throwing.
            labels[i] = String.valueOf(uiActions.get(i));
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uiActions.get(which).execute();
                    }
                })
                .create();
    }
}
