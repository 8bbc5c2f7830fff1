/*
 * Lets the user set a new password. update checks the two entered values locally, then
 * executeUpdateTask shows a progress dialog and starts a ChangePasswordTask with them. The task
 * reports back through onUpdateSuccessed, onUpdateFailed or onUpdateCancelled, and each of these
 * clears the task reference and hides the same tagged dialog. On success the stored password is
 * replaced and the activity closes; on failure it stays open and shows a message.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.asynctasks.ChangePasswordTask;

public class ChangePasswordActivity extends BaseActivity {
    private final static String TAG = "Change Password Activity";

    private static final String TAG_UPDATE_PROGRESS_DIALOG = "update_progress_dialog";

    public static String USER_ID = "user_id";

    protected EditText mNewPasswordTxt;
    protected EditText mConfirmPasswordTxt;

    private String mNewPassword = null;
    private String mConfirmPassword = null;
    private ChangePasswordTask mUpdateTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        ButterKnife.bind(this);
        initEditTextFields();
    }

    public long getUserIdExtra() {
        // Reads the extra under UserProfileActivity's USER_ID key, not this class's USER_ID field,
        // and returns 0 when the extra is missing.
        return getIntent().getLongExtra(UserProfileActivity.USER_ID, 0);
    }

    public void initEditTextFields() {
        mNewPasswordTxt = (EditText) findViewById(R.id.new_password);
        mConfirmPasswordTxt = (EditText) findViewById(R.id.repeat_password);
    }

    @OnClick(R.id.update_password_button)
    public void update(View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNewPasswordTxt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mConfirmPasswordTxt.getWindowToken(), 0);

        mNewPassword = mNewPasswordTxt.getText().toString();
        mConfirmPassword = mConfirmPasswordTxt.getText().toString();

        // Checks run in order and only the first failure is shown. For example, a 5-character
        // password reports the length error even if the confirmation differs. A matching password
        // of 6 or more characters that equals the stored email is rejected last.
        if (mNewPassword.length() < 6) {
            Toast.makeText(this, getConfig().t(R.string.errors_password_length), Toast.LENGTH_LONG).show();
        } else if (!mNewPassword.equals(mConfirmPassword)) {
            Toast.makeText(this, getConfig().t(R.string.errors_password_mismatch), Toast.LENGTH_LONG).show();
        } else if (mNewPassword.equals(getConfig().getEmail())) {
            Toast.makeText(this, getConfig().t(R.string.errors_password_same_as_email), Toast.LENGTH_LONG).show();
        } else {
            executeUpdateTask();
        }
    }

    public void executeUpdateTask() {
        showProgressDialog(TAG_UPDATE_PROGRESS_DIALOG, getConfig().t(R.string.actions_updating));

        mUpdateTask = new ChangePasswordTask(ChangePasswordActivity.this, mNewPassword, mConfirmPassword);
        mUpdateTask.execute();
    }

    public void onUpdateSuccessed(Boolean result) {
        mUpdateTask = null;
        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);

        // The token is read before setPassword and written back after it, so it stays unchanged
        // across the password update.
        String token = getConfig().getToken();
        getConfig().setPassword(mNewPassword);
        getConfig().setToken(token);

        // A false result still closes the screen, only without the success toast.
        if (result) {
            String t = getConfig().t(R.string.mapbuzz_auth_password) + " " + getConfig().t(R.string.actions_successfully_updated);
            Toast.makeText(ChangePasswordActivity.this, t, Toast.LENGTH_LONG).show();
        }

        finish();
    }

    public void onUpdateFailed(String error) {
        mUpdateTask = null;
        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);

        // A null or empty error falls back to a generic try-again message.
        error = TextUtils.isEmpty(error) ? getConfig().t(R.string.errors_try_again) : error;

        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    public void onUpdateCancelled() {
        mUpdateTask = null;
        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);
    }

    @Override
    public String getScreenName() {
        return "/user/change_password";
    }
}
