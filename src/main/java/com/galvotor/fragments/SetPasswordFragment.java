/*
 * Lets the user set a new password. The two fields are checked locally in a fixed order: minimum
 * length, then matching confirmation, then not equal to the account email. The first failing check
 * shows a translated toast. When all pass, SetPasswordTask runs through a retained progress
 * fragment, and handleResult either leaves for the root screen or shows the returned error
 * message.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.SetPasswordTask;
import com.galvotor.ui.ZEditText;
import com.galvotor.util.UIUtils;

public class SetPasswordFragment extends BaseFragment implements SyncTaskRetainedFragment.ResultHandler {

    @BindView(R.id.new_password)
    ZEditText newPasswordEditText;

    @BindView(R.id.confirm_password)
    ZEditText confirmPasswordEditText;

    /**
     * Created in onActivityCreated, and if it is still null, a submit that passes validation
     * starts nothing.
     */
    protected SyncTaskRetainedFragment mSyncTaskRetainedFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_set_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSyncTaskRetainedFragment = ProgressDialogRetainedFragment.getInstance(this,
                R.string.actions_processing, false);
    }

    @OnClick(R.id.submit_btn)
    public void onSubmitClicked(View v) {
        // Hide keyboard
        UIUtils.hideKeyboard(getBaseActivity());

        String password = newPasswordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();

        // The length check comes first. For example, "abc12" (5 characters) gets the length error
        // even when the confirmation matches, and a 6-character password that differs from the
        // confirmation gets the mismatch error.
        if (password.length() < 6) {
            Toast.makeText(getActivity(), getConfig()
                    .t(R.string.errors_password_length), Toast.LENGTH_LONG)
                    .show();

        } else if (!password.equals(confirmPassword)) {
            Toast.makeText(getActivity(), getConfig()
                    .t(R.string.errors_password_mismatch), Toast.LENGTH_LONG)
                    .show();

        } else if (password.equals(getConfig().getEmail())) {
            Toast.makeText(getActivity(), getConfig()
                    .t(R.string.errors_password_same_as_email), Toast.LENGTH_LONG)
                    .show();

        } else {
            // Both values are sent to the task, even though they are already equal here.
            SetPasswordTask task = new SetPasswordTask(getConfig(), password, confirmPassword);
            if (mSyncTaskRetainedFragment != null) {
                mSyncTaskRetainedFragment.startTask(task);
            }
        }
    }

    @Override
    public void handleResult(DataSyncTask.Result result) {
        if (result.isSuccess()) {
            // On success, the root screen is opened and this activity is finished. On failure, the
            // result is treated as a String message.
            getBaseActivity().goRoot();
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), (String) result.getResult(), Toast.LENGTH_LONG).show();
        }
    }
}
