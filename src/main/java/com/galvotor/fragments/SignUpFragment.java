/*
 * Collects first name, last name and password for a new account and submits them as a SignUpTask.
 * The email is fixed to the value in the flow arguments. The task runs through a progress-dialog
 * retained fragment set up in onActivityCreated, which reports back through handleResult. Success
 * advances the flow to sign_up_complete, and failure shows the returned error text in a toast.
 * ButterKnife binds the fields in onCreateView before setupUi fills the email.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.api.forms.UserForm;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.SignUpTask;

public class SignUpFragment extends FlowStateFragment implements SyncTaskRetainedFragment.ResultHandler {
  @BindView(R.id.first_name) EditText firstNameField;
  @BindView(R.id.last_name) EditText lastNameField;
  @BindView(R.id.email) EditText emailField;
  @BindView(R.id.password) EditText passwordField;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_sign_up, container, false);

    ButterKnife.bind(this, view);

    setupUi();

    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Until this runs, mSyncTaskRetainedFragment may be null and the null check in
    // onSubmitBtnClicked ignores a submit.
    mSyncTaskRetainedFragment = ProgressDialogRetainedFragment.getInstance(this, R.string.actions_processing, false);
  }

  @OnClick(R.id.submit_btn) public void onSubmitBtnClicked(View view) {
    final UserForm userForm = new UserForm();

    userForm.setFirstName(firstNameField.getText().toString());
    userForm.setLastName(lastNameField.getText().toString());
    // Reads the email from the flow arguments rather than from the disabled emailField.
    userForm.setEmail(getFlowArgs().getString("email"));
    userForm.setPassword(passwordField.getText().toString());

    final SignUpTask signUpTask = new SignUpTask(getConfig(), userForm);

    if (mSyncTaskRetainedFragment != null) {
      mSyncTaskRetainedFragment.startTask(signUpTask);
    }
  }

  public void setupUi() {
    final String email = getFlowArgs().getString("email");

    // Shown for reference only and disabled, because the submitted email always comes from the
    // flow arguments.
    emailField.setText(email);
    emailField.setEnabled(false);
  }

  @Override public void handleResult(DataSyncTask.Result result) {
    if (result.isSuccess()) {
      nextState("sign_up_complete");
    } else {
      // Casts the failure result to String, so the task must report errors as text.
      final String error = ((String) result.getResult());

      Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }
  }
}
