/*
 * Builds a single-choice AlertDialog from the "type" and "current" arguments. The handler is held
 * in a field set by newInstance, not in the arguments. After recreation it falls back to the
 * activity when the activity implements SortOptionsHandler. A tap reports the chosen index and
 * closes the dialog.
 */
package com.galvotor.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;
import com.galvotor.interfaces.SortOptionsHandler;
import com.galvotor.util.SortHelper;

/**
 * Single-choice list of sort options; the pick goes to the handler. Type 1 lists the conference
 * sort options, any other type the event ones.
 */
public class SortOptionsDialogFragment extends DialogFragment {
    /**
     * Any other type value selects the event sort options.
     */
    public static final int TYPE_CONFERENCES = 1;
    private SortOptionsHandler mHandler;

    public static SortOptionsDialogFragment newInstance(SortOptionsHandler handler, int type, int current) {
        SortOptionsDialogFragment f = new SortOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        // Index of the option shown as checked; for example, 0 marks the first one.
        args.putInt("current", current);
        f.setArguments(args);
        // Not kept in the Bundle, so a recreated dialog starts with a null handler until
        // onCreateDialog fills it.
        f.mHandler = handler;
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Config config = ((BaseActivity) getActivity()).getConfig();
        // Only fills a missing handler; one passed to newInstance takes priority over the
        // activity.
        if (mHandler == null && getActivity() instanceof SortOptionsHandler) {
            mHandler = (SortOptionsHandler) getActivity();
        }
        String[] options = getArguments().getInt("type") == TYPE_CONFERENCES
                ? SortHelper.getConferenceSortDisplayOptions(config)
                : SortHelper.getEventSortDisplayOptions(config);
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(options, getArguments().getInt("current"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index into options. With no handler the choice is
                                // dropped, but the dialog still closes.
                                if (mHandler != null) {
                                    mHandler.handleSortSelection(which);
                                }
                                dismiss();
                            }
                        })
                .create();
    }
}
