/*
 * Handles an email and password login step inside a flow of states. The credentials go to a
 * LoginDataSyncTask, which runs through a retained progress-dialog fragment that reports back to
 * handleResult. On success the flow moves on with "login"; on failure the result is shown as a
 * toast. An email passed in the flow arguments is filled in and locked. The help label prefers a
 * web page, then the flow's need_help state, then a help activity.
 */
package com.galvotor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.activities.LoginHelpActivity;
import com.galvotor.activities.WebViewActivity;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.LoginDataSyncTask;
import com.galvotor.db.models.Conference;
import com.galvotor.util.LoginHelper;
import com.galvotor.util.UIUtils;

public class LoginFragment extends FlowStateFragment implements SyncTaskRetainedFragment.ResultHandler {

    // UI

    @BindView(R.id.login_email)
    EditText emailField;
    @BindView(R.id.login_password)
    EditText passwordField;


    // LifeCycle

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // Binding must come before setupUi, which writes to emailField.
        ButterKnife.bind(this, rootView);
        setupUi();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Obtained only once the activity exists; before that mSyncTaskRetainedFragment may be
        // null, which onLoginBtnClicked checks. This fragment is passed as the handler for the
        // result.
        mSyncTaskRetainedFragment = ProgressDialogRetainedFragment.getInstance(this, R.string.actions_authenticating, false);
    }

    // Events

    @OnClick(R.id.login_button)
    public void onLoginBtnClicked(View view) {
        UIUtils.hideKeyboard(getBaseActivity());

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // Fields are passed exactly as typed, with no trimming or emptiness check here.
        LoginHelper loginHelper = new LoginHelper(getConfig(), email, password);
        LoginDataSyncTask task = new LoginDataSyncTask(getConfig(), loginHelper);

        // With no retained fragment, a click starts nothing.
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.startTask(task);
        }
    }

    @OnClick(R.id.need_help_label)
    public void onNeedHelpClicked(View view) {
        UIUtils.hideKeyboard(getBaseActivity());

        String helpLink = getString(R.string.config_login_help_link);
        Conference conference = getBaseActivity().getConference();
        // A conference's own non-empty link overrides the resource default; an empty conference
        // link falls back to the resource string.
        if (conference != null && !TextUtils.isEmpty(conference.getLoginHelpLink())) {
            helpLink = conference.getLoginHelpLink();
        }

        if (!TextUtils.isEmpty(helpLink)) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);

            intent.putExtra("title", getConfig().t(R.string.actions_user_login_help));
            intent.putExtra("url", helpLink);
            startActivity(intent);
        } else if (!TextUtils.isEmpty(getFlowArgs().getString("email"))) {
            nextState("need_help");
        } else {
            startActivity(new Intent(getActivity(), LoginHelpActivity.class));
        }
    }

    // UI Manipulation

    public void setupUi() {
        String email = getFlowArgs().getString("email");

        // A missing email argument gives null, which the field shows as empty text.
        emailField.setText(email);

        if (!TextUtils.isEmpty(email)) {
            // Locked because the flow already fixed the address.
            emailField.setEnabled(false);
        }
    }

    // SyncTaskRetainedFragment.ResultHandler implementation

    @Override
    public void handleResult(DataSyncTask.Result taskResult) {
        if (taskResult.isSuccess()) {
            nextState("login");
        } else {
            // On failure the result is cast to String, so failed results must carry a message
            // string.
            Toast.makeText(getActivity(), (String) taskResult.getResult(), Toast.LENGTH_LONG).show();
        }
    }

}
