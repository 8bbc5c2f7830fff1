/*
 * Adds an existing user, found by email address, as a lead of the current exhibitor, and stores
 * both in the local database off the UI thread. The user lookup must come first because addLead
 * needs the user's id. The outcome goes back to the activity: success with the new lead, failure
 * with the email that was tried, or cancellation.
 */
package com.galvotor.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;
import com.galvotor.db.models.Lead;
import com.galvotor.db.models.User;

import java.util.HashMap;

public class AddLeadByEmailTask extends AsyncTask<Void, Void, LeadDTO> {

    private static final String TAG = "AddLeadByEmailTask";

    private LeadEditorActivity mActivity;
    private Context mContext;
    private Config mConfig;

    private HashMap<String, String> mParams;

    private String mError;

    private String mEmail;


    /**
     * Builds its own Config on the application context from the activity's conference and
     * exhibitor ids; the activity itself is kept only for the result callbacks.
     */
    public AddLeadByEmailTask(LeadEditorActivity activity, String email) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mConfig = new Config(mContext, mActivity.getConfig().getConferenceId(), mActivity.getConfig().getExhibitorId());

        mEmail = email;
    }

    @Override
    protected LeadDTO doInBackground(Void... params) {
        // Cleared on each run. A server error stores its error body here, and any other exception
        // stores a fixed message.
        mError = "";
        LeadDTO leadDTO = null;

        try {
            GalvotorService service = Galvotor.getInstance(mConfig.getAppConfig().getApiConfig()).getService();

            // The first argument is null, so only the email identifies the user; the returned id
            // feeds addLead below.
            UserDTO userDTO = service.user(null, mEmail).body();

            leadDTO = service.addLead(mConfig.getExhibitorId(), userDTO.id, null).body();
            Lead.createOrUpdate(mConfig.getDbHelper(), leadDTO, mConfig.getExhibitorId());
            User.createOrUpdate(mConfig.getDbHelper(), userDTO, mConfig.getUserId());
        } catch (GalvotorError e) {
            Log.e(TAG, e.toString(), e);
            mError = e.getErrorBody();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            mError = "Server unavailable. Please try later.";
        }

        return leadDTO;
    }

    @Override
    protected void onPostExecute(LeadDTO leadDTO) {
        // A null lead means some call above threw. The failure callback receives the email, not
        // mError.
        if (leadDTO != null) {
            mActivity.onEditSuccessful(leadDTO);
        } else {
            mActivity.onAddByEmailFailed(mEmail);
        }
    }

    @Override
    protected void onCancelled() {
        mActivity.onAddByEmailCancelled();
    }

}
