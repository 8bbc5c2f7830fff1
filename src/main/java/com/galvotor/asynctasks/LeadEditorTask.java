/*
 * Creates a new user from a form, adds that user as a lead of the current exhibitor, and saves
 * both lead and user in the local database on a background thread. The activity then hears of
 * success with the lead, failure with an error message, or cancellation. Both server calls go
 * through one shared API config whose token is changed in between.
 */
package com.galvotor.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.config.ApiConfigImpl;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.config.Config;
import com.galvotor.db.models.Lead;
import com.galvotor.db.models.User;

public class LeadEditorTask extends AsyncTask<Void, Void, LeadDTO> {

    private static final String TAG = "LeadEditorTask";

    private LeadEditorActivity mActivity;
    private Context mContext;
    private Config mConfig;
    private UserForm mUserForm;

    private String mError;

    /**
     * A fresh Config is built on the application context with the activity's conference and
     * exhibitor ids; the activity is used afterwards only for callbacks.
     */
    public LeadEditorTask(LeadEditorActivity activity, UserForm userForm) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mConfig = new Config(mContext, mActivity.getConfig().getConferenceId(), mActivity.getConfig().getExhibitorId());

        mUserForm = userForm;
    }

    @Override
    protected LeadDTO doInBackground(Void... params) {
        mError = "";
        LeadDTO leadDTO = null;

        try {
            // The cast assumes the app's API config is an ApiConfigImpl, which offers token
            // get/set. Any other type throws here and reports the generic server message.
            ApiConfigImpl apiConfig = (ApiConfigImpl)mConfig.getAppConfig().getApiConfig();
            // The token is cleared on this API config while createUser is sent, so the new user is
            // created without the current user's token; addLead then goes with the token again.
            String token = apiConfig.getToken();
            apiConfig.setToken(null);
            GalvotorService service = Galvotor.getInstance(apiConfig).getService();

            // The form body is sent as the new user's data, and the returned user's id is needed
            // for addLead.
            UserDTO userDTO = service.createUser(mUserForm.getBody()).body();
            apiConfig.setToken(token);

            leadDTO = service.addLead(mConfig.getExhibitorId(), userDTO.id, null).body();
            // Both rows are written only after both server calls succeed. The lead is keyed by
            // exhibitor id and the user by the current user's id.
            Lead.createOrUpdate(mConfig.getDbHelper(), leadDTO, mConfig.getExhibitorId());
            User.createOrUpdate(mConfig.getDbHelper(), userDTO, mConfig.getUserId());
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            // The server's error body becomes the text shown by onEditFailed. Any other exception
            // shows a fixed "Server unavailable" message.
            mError = e.getErrorBody();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            mError = "Server unavailable. Please try later.";
        }

        return leadDTO;
    }

    @Override
    protected void onPostExecute(LeadDTO leadDTO) {
        // A null lead means one of the steps above threw, and mError then holds the message to
        // display.
        if (leadDTO != null) {
            mActivity.onEditSuccessful(leadDTO);
        } else {
            mActivity.onEditFailed(mError);
        }
    }

    @Override
    protected void onCancelled() {
        mActivity.onEditCancelled();
    }

}
