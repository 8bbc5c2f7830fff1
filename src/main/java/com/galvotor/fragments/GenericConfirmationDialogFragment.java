/*
 * newInstance builds the dialog from an argument Bundle and a handler. onCreateDialog then takes
 * the title and message from the arguments and adds each button only when its resource id is
 * present; each button passes its click to the handler.
 */
package com.galvotor.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.galvotor.activities.BaseActivity;
import com.galvotor.interfaces.ConfirmationDialogHandler;

/**
 * A yes/no dialog. Its args: title, message, yes_res_id, no_res_id and cancelable; the answer
 * goes to the handler.
 */
public class GenericConfirmationDialogFragment extends DialogFragment {
    /**
     * Held only in memory, not in the arguments, so a dialog the system recreates has a null
     * handler and its buttons just close it.
     */
    private ConfirmationDialogHandler mHandler;

    /**
     * args must not be null, because cancelable is read from it at once.
     */
    public static GenericConfirmationDialogFragment newInstance(Bundle args, ConfirmationDialogHandler handler) {
        GenericConfirmationDialogFragment f = new GenericConfirmationDialogFragment();
        f.setArguments(args);
        f.mHandler = handler;
        // Cancelable defaults to true when the key is absent; false keeps back presses and outside
        // taps from dismissing the dialog.
        f.setCancelable(args.getBoolean("cancelable", true));
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        BaseActivity activity = (BaseActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"));
        // Without yes_res_id no positive button is shown; the id is a string resource turned into
        // text through the config.
        if (args.containsKey("yes_res_id")) {
            builder.setPositiveButton(activity.getConfig().t(args.getInt("yes_res_id")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The click closes the dialog even when no handler is set, because
                            // AlertDialog buttons dismiss by default.
                            if (mHandler != null) {
                                mHandler.onPositiveConfirmation(dialog, which);
                            }
                        }
                    });
        }
        // The negative button follows the same rule with no_res_id.
        if (args.containsKey("no_res_id")) {
            builder.setNegativeButton(activity.getConfig().t(args.getInt("no_res_id")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mHandler != null) {
                                mHandler.onNegativeConfirmation(dialog, which);
                            }
                        }
                    });
        }
        return builder.create();
    }
}
