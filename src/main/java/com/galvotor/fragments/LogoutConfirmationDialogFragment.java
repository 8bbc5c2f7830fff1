/*
 * Shows a yes/no sign-out dialog. Yes starts a LogoutTask whose callback sends the user to the app
 * root on success and shows a retry toast on failure. No only closes the dialog. The hosting
 * activity must be a BaseActivity, because its config supplies both the texts and the task's
 * config.
 */
package com.galvotor.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.asynctasks.LogoutTask;
import com.galvotor.config.Config;
import com.galvotor.interfaces.LogoutCallbackHandler;

/**
 * Asks before signing out; yes runs LogoutTask and, once done, restarts the app at its root.
 */
public class LogoutConfirmationDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity and config are captured as finals so the callbacks can use them after the
        // dialog has closed.
        final BaseActivity activity = (BaseActivity) getActivity();
        final Config config = activity.getConfig();
        return new AlertDialog.Builder(activity)
                .setTitle(config.t(R.string.app_name))
                .setMessage(config.t(R.string.resources_logout_confirmation))
                .setPositiveButton(config.t(R.string.actions_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new LogoutTask(new LogoutCallbackHandler() {
                            @Override
                            public Config getConfig() {
                                return config;
                            }

                            @Override
                            public void onLogoutSuccess() {
                                // goRoot is called on the activity captured when the dialog was
                                // built.
                                activity.goRoot();
                            }

                            @Override
                            public void onLogoutFailure() {
                                // On failure the user stays signed in on the same screen and only
                                // sees a toast.
                                Toast.makeText(activity, config.t(R.string.errors_try_again),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, false).execute();
                    }
                })
                .setNegativeButton(config.t(R.string.actions_no), null)
                .create();
    }
}
