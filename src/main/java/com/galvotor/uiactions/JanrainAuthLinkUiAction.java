/*
 * Runs the Janrain Engage sign-in dialog for one provider and links the resulting account through
 * the app's API. `execute` registers this object as a delegate of the shared `JREngage` instance
 * and then opens the dialog. On success it reads the `"token"` entry and hands it to a background
 * task. That task calls `linkAccount`, stores the returned DTO in the local database, and toasts
 * the outcome. The success, failure and cancel callbacks all remove the delegate, so the object
 * stops receiving later library events.
 */
package com.galvotor.uiactions;

import android.os.AsyncTask;
import android.widget.Toast;

import com.janrain.android.engage.JREngage;
import com.janrain.android.engage.JREngageDelegate;
import com.janrain.android.engage.JREngageError;
import com.janrain.android.engage.net.async.HttpResponseHeaders;
import com.janrain.android.engage.types.JRActivityObject;
import com.janrain.android.engage.types.JRDictionary;
import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.JanrainAuthDTO;
import com.galvotor.db.models.JanrainAuth;
import com.galvotor.db.models.JanrainProvider;

/**
 * UI Action created to handle native Janrain Auth Android library integration
 * and delegates to handle authentication callback.  After successful Janrain auth
 * via the native Janrain Auth Library, GalvotorService is called with the returned token
 * to create an JanrainAuth instance for the new user session.
 */
public class JanrainAuthLinkUiAction extends UiAction implements JREngageDelegate {
  private static final String TAG = "JanrainAuthLinkUiAction";

  /**
   * Holds the running link task; it is set when authentication succeeds and reset to null in
   * `onPostExecute` on the UI thread.
   */
  private JanrainAuthLinkTask mTask;

  private JanrainProvider mProvider;

  private JREngage mEngage;

  private long mTime;

  public JanrainAuthLinkUiAction(BaseActivity host, JanrainProvider provider) {
    super(host);
    mProvider = provider;
    mEngage = JREngage.getInstance();
    mTime = System.currentTimeMillis();
  }

  public JanrainProvider getProvider() {
    return mProvider;
  }

  @Override
  public void execute() {
    // The delegate must be registered before the dialog opens, so that the success or failure
    // callback reaches this object.
    mEngage.addDelegate(this);
    mEngage.showAuthenticationDialog(getActivity(), mProvider.getName());
  }

  @Override
  public void jrAuthenticationDidSucceedForUser(JRDictionary jrdctnr, String string) {
    // The token from the auth response goes to the task so that the network call and database
    // write run off the UI thread.
    String token = jrdctnr.get("token").toString();
    mTask = new JanrainAuthLinkTask();
    mTask.execute(token);
    // Unregistering here stops further library callbacks; the task already started keeps running
    // on its own.
    mEngage.removeDelegate(this);
  }

  @Override
  public void jrAuthenticationDidReachTokenUrl(
      String string, HttpResponseHeaders hrh, String string1, String string2) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void jrSocialDidPublishJRActivity(JRActivityObject jrao, String string) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void jrSocialDidCompletePublishing() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void jrEngageDialogDidFailToShowWithError(JREngageError jree) {
    // Like the other failure and cancel callbacks, this one only unregisters: no request is sent
    // and no message is shown to the user.
    mEngage.removeDelegate(this);
  }

  @Override
  public void jrAuthenticationDidNotComplete() {
    mEngage.removeDelegate(this);
  }

  @Override
  public void jrAuthenticationDidFailWithError(JREngageError jree, String string) {
    mEngage.removeDelegate(this);
  }

  @Override
  public void jrAuthenticationCallToTokenUrlDidFail(String string, JREngageError jree, String string1) {
    mEngage.removeDelegate(this);
  }

  @Override
  public void jrSocialDidNotCompletePublishing() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void jrSocialPublishJRActivityDidFail(JRActivityObject jrao, JREngageError jree, String string) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  private class JanrainAuthLinkTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      // `onPreExecute` runs on the UI thread before `doInBackground`, so this toast appears as
      // soon as the request begins.
      Toast.makeText(getActivity(), getConfig().t(R.string.actions_authenticating), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected String doInBackground(String... params) {
      // `result` becomes the toast text passed to `onPostExecute`; each branch below overwrites
      // it.
      String result = "";

      Galvotor galvotor = Galvotor.getInstance(getConfig().getAppConfig().getApiConfig());
      GalvotorService service = galvotor.getService();

      try {
        String token = params[0];
        // The response body is stored locally. The success text is
        // shown only when both the call and the local insert returned without throwing.
        JanrainAuthDTO authDto = service.linkAccount(token).body();
        JanrainAuth.create(getConfig().getDbHelper("galvotor"), authDto);

        result = getConfig().t(R.string.actions_janrain_login_succesful);
      }
      catch (GalvotorError error) {
        // An API error carries the server's error body, which is shown in the toast as-is.
        result = error.getErrorBody();
      }
      catch (Exception e) {
        // Any other exception, including one from the local insert, yields a generic "try again"
        // message.
        result = getConfig().t(R.string.errors_try_again);
      }

      return result;
    }

    @Override
    protected void onPostExecute(String result) {
      // Runs on the UI thread with the string returned by `doInBackground`.
      Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
      mTask = null;
    }
  }
}
