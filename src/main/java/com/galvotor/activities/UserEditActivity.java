/*
 * Screen for activating an account or signing up, with the title chosen at creation from the
 * user's state. The submit button forwards to the embedded editor fragment, and
 * executeUserEditTask shows a progress dialog and runs a UserEditTask. Each outcome callback
 * clears the task and hides the dialog; success also goes to the root screen and finishes. The
 * screen lists four filter classes that it skips.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.asynctasks.UserEditTask;
import com.galvotor.filters.ActivationFilter;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.filters.PendingSurveyTargetFilter;
import com.galvotor.filters.SetPasswordFilter;
import com.galvotor.fragments.UserEditorFragment;

import java.util.ArrayList;
import java.util.List;

public class UserEditActivity extends BaseActivity {
    private static final String TAG_SUBMIT_PROGRESS_DIALOG = "submit_progress_dialog";

    /**
     * True when the user is unactivated or is in the password-setting state; it selects the
     * activate title over the signup title.
     */
    private boolean mIsActivationScreen;
    /**
     * Holds the running task; each of the three outcome callbacks clears it.
     */
    private UserEditTask mTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        mIsActivationScreen = getConfig().isUserUnactivated() || getConfig().isUserSettingPasswordState();

        setContentView(R.layout.activity_user_editor);

        ButterKnife.bind(this);

        setTitle(mIsActivationScreen ? getConfig().t(R.string.actions_activate) : getConfig().t(R.string.actions_signup));
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        List<Class<? extends Filter>> filters = new ArrayList<>();

        filters.add(ActivationFilter.class);
        filters.add(AuthorizationFilter.class);
        filters.add(SetPasswordFilter.class);
        filters.add(PendingSurveyTargetFilter.class);

        return filters;
    }

    public void executeUserEditTask(UserForm form) {
        // The dialog is tagged so that each outcome callback can hide it by the same tag.
        showProgressDialog(TAG_SUBMIT_PROGRESS_DIALOG, getConfig().t(R.string.actions_loading));

        mTask = new UserEditTask(this, form);

        mTask.execute();
    }

    @OnClick(R.id.user_editor_submit_button)
    public void submit(View v) {
        // The fragment is looked up by its container id; when it is missing, the click does
        // nothing.
        UserEditorFragment fragment = (UserEditorFragment) getFragment(R.id.signup_fragment);

        if (fragment != null) {
            fragment.submit();
        }
    }

    @OnClick(R.id.user_editor_cancel_button)
    public void cancel(View v) {
        onBackPressed();
    }

    public void onEditCancelled() {
        mTask = null;

        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
    }

    public void onEditSuccessful() {
        mTask = null;

        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        // goRoot runs before finish, so this screen closes once the root screen has been
        // requested.
        goRoot();

        finish();
    }

    public void onEditFailed(String errorMessage) {
        mTask = null;

        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        // A null or empty message is replaced by the translated try-again text before the toast is
        // shown.
        errorMessage = (TextUtils.isEmpty(errorMessage) ?
                getConfig().t(R.string.errors_try_again) :
                errorMessage);

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getScreenName() {
        UserDTO user= getConfig().getUser();

        // With no user the screen is named as the creator; otherwise the editor path ends in the
        // user's id.
        if (user == null) {
            return "/user/creator";
        }

        return "/user/editor/" + user.id;
    }
}
