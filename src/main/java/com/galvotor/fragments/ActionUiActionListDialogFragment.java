/*
 * Builds the dialog's menu for the stored action whose id arrives in the ACTION_ID argument.
 */
package com.galvotor.fragments;

import com.galvotor.R;
import com.galvotor.asynctasks.ActionAsyncTask;
import com.galvotor.db.models.Action;
import com.galvotor.uiactions.UiAction;

import java.util.ArrayList;
import java.util.List;

/**
 * What can be done with a pending action: send it again now.
 */
public class ActionUiActionListDialogFragment extends UiActionListDialogFragment {
    @Override
    public List<UiAction> getUiActions() {
        List<UiAction> uiActions = new ArrayList<>();
        final Action action = Action.findById(getBaseActivity().getConfig().getDbHelper(),
                getArguments().getLong(ACTION_ID));
        // An id with no stored action gives an empty list.
        if (action != null) {
            // The retry entry runs a new ActionAsyncTask for the action. Its label comes from
            // toString, translated through the config.
            uiActions.add(new UiAction(getBaseActivity()) {
                @Override
                public void execute() {
                    new ActionAsyncTask(action, getConfig()).zExecute();
                }

                @Override
                public String toString() {
                    return getConfig().t(R.string.actions_retry);
                }
            });
        }
        return uiActions;
    }
}
