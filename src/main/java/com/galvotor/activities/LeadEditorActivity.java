/*
 * Hosts the lead editor fragment and runs two background requests: adding a lead from a filled-in
 * form, and adding one found by email lookup. The submit and lookup buttons delegate to the
 * fragment. The execute methods show a progress dialog and start a task. The task's outcome
 * methods clear the matching task field and hide that dialog before any toast or navigation.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.asynctasks.AddLeadByEmailTask;
import com.galvotor.asynctasks.LeadEditorTask;
import com.galvotor.fragments.LeadEditorFragment;

public class LeadEditorActivity extends BaseActivity {
    /**
     * Both tasks use this one tag, so any outcome method hides whichever progress dialog is
     * showing.
     */
    private static final String TAG_SUBMIT_PROGRESS_DIALOG = "submit_progress_dialog";

    private LeadEditorTask mTask;
    private AddLeadByEmailTask mAddByEmailTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_editor);
        ButterKnife.bind(this);
    }

    public void executeLeadEditorTask(UserForm form) {
        showProgressDialog(TAG_SUBMIT_PROGRESS_DIALOG, getString(R.string.adding_lead));
        // Storing the task keeps a reference to the running request until an outcome method clears
        // it.
        mTask = new LeadEditorTask(this, form);
        mTask.execute();
    }

    public void executeLookupTask(String email) {
        showProgressDialog(TAG_SUBMIT_PROGRESS_DIALOG, getString(R.string.adding_lead));
        mAddByEmailTask = new AddLeadByEmailTask(this, email);
        mAddByEmailTask.execute();
    }

    @OnClick(R.id.lead_add_submit_button)
    public void submit(View v) {
        LeadEditorFragment f = (LeadEditorFragment) getFragment(R.id.lead_editor_fragment);
        // If the fragment is not found, the click does nothing.
        if (f != null) {
            f.submit();
        }
    }

    @OnClick(R.id.lookup_by_email_button)
    public void lookup(View v) {
        LeadEditorFragment f = (LeadEditorFragment) getFragment(R.id.lead_editor_fragment);
        if (f != null) {
            f.lookup();
        }
    }

    @OnClick(R.id.lead_add_cancel_button)
    public void cancel(View v) {
        finish();
    }

    public void onEditCancelled() {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
    }

    public void onAddByEmailCancelled() {
        mAddByEmailTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
    }

    public void onEditSuccessful(LeadDTO lead) {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
        // The toast joins first and last name with a space ahead of the localized message, and
        // then the router opens the new lead by its id.
        Toast.makeText(this, lead.firstName + " " + lead.lastName + " " + getString(R.string.was_added_to_your_leads), Toast.LENGTH_SHORT).show();
        getRouter().showLead(lead.id);
    }

    public void onEditFailed(String msg) {
        mTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
        // A null or empty message falls back to the generic retry text.
        msg = (TextUtils.isEmpty(msg)) ? getString(R.string.error_try_again) : msg;
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void onAddByEmailFailed(String email) {
        mAddByEmailTask = null;
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
        Toast.makeText(this, "Couldn't find user with email " + email + ". Please try adding manually.", Toast.LENGTH_LONG).show();
        // When lookup fails, the fragment hides the email section and shows the manual form, so
        // the user can enter the lead by hand.
        LeadEditorFragment leadFragment = (LeadEditorFragment)getFragment(R.id.lead_editor_fragment);
        leadFragment.hideAddByEmailSection();
        leadFragment.showLeadEditorForm();
    }
}
