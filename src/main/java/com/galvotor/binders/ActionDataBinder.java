/*
 * Fills one row of an action list from a database cursor. It rebuilds an Action from the current
 * row, loads its target icon, and writes a label, a sync state with optional error, and a time in
 * the conference's timezone into the row's view holder. The Action is stored on the expander view
 * so its click handler can open the action dialog. The expander is shown for every sync state
 * except syncing.
 */
package com.galvotor.binders;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.galvotor.R;
import com.galvotor.config.Config;
import com.galvotor.db.models.Action;
import com.galvotor.db.models.Conference;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.dbext.models.helpers.Translation;
import com.galvotor.fragments.ActionUiActionListDialogFragment;
import com.galvotor.fragments.UiActionListDialogFragment;
import com.galvotor.util.DateUtils;
import com.galvotor.util.IconLoader;
import com.galvotor.util.Log;
import com.galvotor.viewholders.ActionListItemViewHolder;

public class ActionDataBinder {
    private Config config;
    private IconLoader iconLoader;
    /**
     * Conference timezone, read once at construction. It stays null when Config has no conference
     * and is passed on as is to the date formatting.
     */
    private String timezone;

    public ActionDataBinder(Config config) {
        this.config = config;

        this.iconLoader = new IconLoader(config.getContext(), R.drawable.ic_error_outline_black_24px);

        Conference conference = config.getConference();
        if(conference != null) {
            timezone = conference.getTimezone();
        }
    }

    public void bindListItem(View view, Context context, Cursor cursor) {
        ActionListItemViewHolder viewHolder = ActionListItemViewHolder.getInstance(view);
        View expander = viewHolder.expander;

        AndroidDbRowSet rowSet = new AndroidDbRowSet(cursor);
        Action action = Action.getEmptyInstance(rowSet);
        action.setConfig(config.getAppConfig());
        action.initFromRowSet(rowSet);

        action.initFromRowSet(new AndroidDbRowSet(cursor));

        // The expander carries the Action under tag_action, and it is this view that the click
        // listener hands to the dialog.
        expander.setTag(R.id.tag_action, action);

        String icon = action.getTargetIconUri();
        Log.v("Action Data Binder", "Icon uri = " + icon);
        if(!TextUtils.isEmpty(icon)) {
            iconLoader.load(icon, viewHolder.actionLogo);
        } else {
            iconLoader.loadDefault(viewHolder.actionLogo);
        }

        int translationKey = Translation.getKeyForActionType(action.getActionType());

        String targetName = action.getTargetDisplayValue();
        // Falls back to the numeric target id when the target has no display value.
        if(TextUtils.isEmpty(targetName)) {
            targetName = String.valueOf(action.getTargetId());
        }
        // The label is the translated action type, then the source in parentheses with no space
        // before it when present, then " - " and the target. For example, source qr and target
        // Booth 12 give "<type>(qr) - Booth 12".
        StringBuilder actionNameLabelBuilder = new StringBuilder(config.t(translationKey))
                .append(!TextUtils.isEmpty(action.getSource()) ? "(" + action.getSource() + ")" : "")
                .append(" - ").append(targetName);
        viewHolder.actionDisplayValue.setText(actionNameLabelBuilder.toString());

        StringBuilder stateAndError = new StringBuilder();
        // Any sync state id outside the three cases keeps this untranslated default.
        String state = "Pending";
        // sync states: 1 = syncing, 2 = pending, 3 = failed
        switch(action.getSyncStateId()) {
            case Action.SYNC_STATE_SYNCING:
                state = config.t(R.string.resources_action_syncing_state);
                break;

            case Action.SYNC_STATE_PENDING:
                state = config.t(R.string.resources_action_pending_state);
                break;

            case Action.SYNC_STATE_FAILED:
                state = config.t(R.string.resources_action_failed_state);
                break;
        }
        stateAndError.append(state);

        String error = action.getError();
        // When present, the error follows the state after " - ", giving for example "<failed
        // state> - <error text>".
        if(!TextUtils.isEmpty(error)) {
            stateAndError.append(" - ");
            stateAndError.append(error);
        }

        viewHolder.actionStateAndError.setText(stateAndError);

        viewHolder.actionTime.setText(DateUtils.getDateTimeFromTimestampWithFractionalSeconds(action.getActionTime(), timezone));

        // Rows being synced hide the expander, so no dialog can be opened for them.
        if(action.getSyncStateId() != Action.SYNC_STATE_SYNCING) {
            viewHolder.expander.setVisibility(View.VISIBLE);

            viewHolder.expander.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View actionView) {
                    UiActionListDialogFragment.showActions(actionView, ActionUiActionListDialogFragment.class.getName());
                }
            });
        } else {
            viewHolder.expander.setVisibility(View.GONE);
        }
    }
}
