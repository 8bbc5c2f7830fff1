/*
 * Replaces the current user's interest tags on the server in the background. It then stores the
 * returned user in Config and, once the current conference's first sync is complete, in the local
 * database. Nothing is reported back to the caller, and any failure is only logged at verbose
 * level.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.galvotor.activities.BaseActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.config.Config;
import com.galvotor.db.models.Tag;
import com.galvotor.db.models.User;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class UpdateInterestTagsTask extends AsyncTask<Void, Void, Void> {
    private final static String TAG = "UpdateInterestTagsTask";
    private Config mConfig;
    private List<Tag> tags;

    public UpdateInterestTagsTask(BaseActivity activity, List<Tag> tags) {
        this.mConfig = activity.getConfig();
        this.tags = tags;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // The cached tag list is cleared before the request, so it is dropped even when the
            // update later fails.
            User.currentUserTags = null;

            List<String> tagNames = new ArrayList<>();
            for(Tag tag : tags) {
                tagNames.add(tag.getName());
            }
            // Tags are sent as one comma-joined string of names; for example, tags named AI and
            // Cloud become AI,Cloud.
            String tagList = StringUtils.join(tagNames, ",");

            UserForm userForm = new UserForm();
            userForm.setTags(tagList);

            Response<UserDTO> response = Galvotor.getInstance(mConfig.getAppConfig().getApiConfig()).getService().updateUser(mConfig.getUserId(), userForm.getBody());
            UserDTO user = response.body();

            mConfig.setUser(user);

            Long conferenceId = mConfig.getConferenceId();
            if(conferenceId != null && mConfig.isFirstSyncComplete(conferenceId)) {
                // Skipped when there is no current conference id, so Config gets the new user
                // while the local table stays as it was.
                User.createOrUpdate(mConfig.getDbHelper(), user, mConfig.getUserId());
            }
        } catch(Exception e) {
            Log.v(TAG, e.toString(), e);
        }

        return null;
    }
}
