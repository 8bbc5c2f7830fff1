/*
 * Asks the user to confirm disconnecting one Janrain provider, then unlinks it in the background.
 * `execute` shows a generic confirmation dialog built from localized title and message text, with
 * this object as its handler. A positive answer shows a toast and starts a task that calls
 * `unlinkAccount` with the provider id. The task then deletes the local `JanrainAuth` rows for
 * that provider. A negative answer does nothing.
 */
package com.galvotor.uiactions;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.db.models.JanrainAuth;
import com.galvotor.db.models.JanrainProvider;
import com.galvotor.fragments.GenericConfirmationDialogFragment;
import com.galvotor.interfaces.ConfirmationDialogHandler;

public class JanrainAuthUnlinkUiAction extends UiAction implements ConfirmationDialogHandler {
  private static final String TAG_CONFIRMATION_DIALOG = "JanrainAuthUnlinkConfirmationDialog";

  private JanrainProvider mProvider;

  public JanrainAuthUnlinkUiAction(BaseActivity host, JanrainProvider provider) {
    super(host);
    mProvider = provider;
  }

  @Override
  public void execute() {
    showConfirmationDialog();
  }

  public void showConfirmationDialog() {
    Bundle args = new Bundle();
    args.putString("title", getConfig().t(R.string.resources_janrain_disconnect_account_title));
    args.putString("message", getConfig().t(R.string.resources_janrain_disconnect_account_body));
    // The button labels are passed as resource ids, unlike the title and message, which are passed
    // as already-translated strings.
    args.putInt("yes_res_id", R.string.actions_yes);
    args.putInt("no_res_id", R.string.actions_no);

    GenericConfirmationDialogFragment dialogFragment =
        GenericConfirmationDialogFragment.newInstance(args, this);
    dialogFragment.show(getSupportFragmentManager(), TAG_CONFIRMATION_DIALOG);
  }

  @Override
  public void onPositiveConfirmation(DialogInterface dialog, int which) {
    Toast.makeText(getActivity(), getConfig().t(R.string.actions_disconnecting), Toast.LENGTH_LONG).show();
    // The provider id is read when the user confirms, not when the dialog was built.
    new JanrainAuthUnlinkTask().execute(mProvider.getId());
  }

  @Override
  public void onNegativeConfirmation(DialogInterface dialog, int which) {

  }

  private class JanrainAuthUnlinkTask extends AsyncTask<Long, Void, Void> {

    @Override
    protected Void doInBackground(Long... params) {
      long providerId = params[0];
      Galvotor galvotor = Galvotor.getInstance(getConfig().getAppConfig().getApiConfig());

      try {
        galvotor.getService().unlinkAccount(providerId);
        // Local rows are deleted only if the unlink call returns without throwing; on any
        // exception both steps stop and no message is shown.
        JanrainAuth.deleteByProviderId(getConfig().getDbHelper("galvotor"), providerId);
      }
      catch (Exception e) {}

      return null;
    }
  }
}
