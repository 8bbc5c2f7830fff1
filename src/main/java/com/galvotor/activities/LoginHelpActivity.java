/*
 * Lets a user ask for a password-reset email. It is reachable without being logged in because the
 * authorization filter is skipped. One button reads the email field, checks only that it is not
 * empty, and starts a request task behind a progress dialog. The task's outcome methods each clear
 * the task and hide that dialog.
 */
package com.galvotor.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.asynctasks.RequestResetPasswordTask;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;

import java.util.ArrayList;
import java.util.List;

public class LoginHelpActivity extends BaseActivity {
    private static final String TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG = "request_reset_password_progress_dialog";
    private RequestResetPasswordTask mTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_login_help);
        ButterKnife.bind(this);
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        List<Class<? extends Filter>> filters = new ArrayList<>();
        // Every instance skips authorization, since this screen serves users who cannot log in.
        filters.add(AuthorizationFilter.class);
        return filters;
    }

    @OnClick(R.id.request_reset_password_button)
    public void requestResetPassword(View view) {
        EditText emailEditText = (EditText) findViewById(R.id.login_help_email);
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, whatever the outcome.
        keyboard.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
        String email = emailEditText.getText().toString();
        // Only emptiness is checked; any other text is sent as entered.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, getString(R.string.email_cant_be_blank), Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG, getConfig().t(R.string.actions_processing));
            // The reference is kept until an outcome method clears it.
            mTask = new RequestResetPasswordTask(this, email);
            mTask.execute();
        }
    }

    public void onRequestFailure(String msg) {
        mTask = null;
        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);
        // A null or empty failure message becomes the generic retry text.
        msg = (TextUtils.isEmpty(msg)) ? getString(R.string.error_try_again) : msg;
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void onRequestSuccess() {
        mTask = null;
        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);
        Toast.makeText(this, getString(R.string.email_has_been_sent), Toast.LENGTH_LONG).show();
        // After a successful request the screen closes through normal back handling.
        onBackPressed();
    }

    public void onRequestCanceled() {
        mTask = null;
        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);
    }
}
