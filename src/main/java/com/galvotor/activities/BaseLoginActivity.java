package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.asynctasks.AnonymousLoginTask;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.LoginDataSyncTask;
import com.galvotor.filters.ActivationFilter;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.filters.PendingSurveyTargetFilter;
import com.galvotor.filters.SetPasswordFilter;
import com.galvotor.interfaces.LoginCallbackHandler;
import com.galvotor.util.LoginHelper;
import com.galvotor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The classic sign-in form: e-mail and password, a help link and, where the app allows it, a
 * skip that signs in anonymously. Either way the app restarts at its root once signed in.
 */
public class BaseLoginActivity extends BaseActivity implements LoginCallbackHandler {
    public static final String TAG_LOGIN_PROGRESS_DIALOG = "login_progress_dialog";

    View needHelpLabel;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setDefaultTitle(getConfig().t(R.string.resources_login_title));
        ButterKnife.bind(this);
        findViewById(R.id.skip_button).setVisibility(
                getConfig().canAddAnonymousAccount() ? View.VISIBLE : View.GONE);
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        List<Class<? extends Filter>> filters = new ArrayList<>();
        filters.add(AuthorizationFilter.class);
        filters.add(ActivationFilter.class);
        filters.add(SetPasswordFilter.class);
        filters.add(PendingSurveyTargetFilter.class);
        return filters;
    }

    public void login(View view) {
        UIUtils.hideKeyboard(this);
        String email = ((EditText) findViewById(R.id.login_email)).getText().toString();
        String password = ((EditText) findViewById(R.id.login_password)).getText().toString();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, getConfig().t(R.string.email_cant_be_blank), Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog(TAG_LOGIN_PROGRESS_DIALOG, getConfig().t(R.string.actions_authenticating));
        LoginDataSyncTask task = new LoginDataSyncTask(getConfig(), new LoginHelper(getConfig(), email, password));
        task.setCallbacks(new DataSyncTask.Callbacks() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(DataSyncTask.Result result) {
                if (result != null && result.isSuccess()) {
                    onAuthentication();
                } else {
                    onAuthenticationFailed(result != null && result.getResult() != null
                            ? result.getResult().toString() : null);
                }
            }

            @Override
            public void onCancelled() {
                onAuthenticationCancelled();
            }
        });
        task.execute();
    }

    public void skipLogin(View view) {
        showProgressDialog(TAG_LOGIN_PROGRESS_DIALOG, getConfig().t(R.string.actions_authenticating));
        new AnonymousLoginTask(getConfig(), this).execute();
    }

    public void launchLoginHelpActivity(View view) {
        startActivity(new Intent(this, LoginHelpActivity.class));
    }

    @Override
    public void onAuthentication() {
        hideDialog(TAG_LOGIN_PROGRESS_DIALOG);
        goRoot();
    }

    @Override
    public void onAuthenticationFailed(String error) {
        hideDialog(TAG_LOGIN_PROGRESS_DIALOG);
        Toast.makeText(this, TextUtils.isEmpty(error) ? getConfig().t(R.string.errors_try_again) : error,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationCancelled() {
        hideDialog(TAG_LOGIN_PROGRESS_DIALOG);
    }

    @Override
    public String getScreenName() {
        return "/login";
    }
}
