/*
 * Builds, in code, a lead entry screen with two stacked parts. One is a lookup e-mail field, shown
 * first. The other is a name and e-mail form that starts hidden. submit goes to the lookup until
 * showLeadEditorForm reveals the form, and after that it sends the form. Both paths hide the
 * keyboard and hand their data to the host activity's tasks, so the host must be a
 * LeadEditorActivity.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.forms.UserForm;
import com.galvotor.util.UIUtils;

/**
 * Adds a lead: by the e-mail of an attendee (looked up), or, when the lookup finds none, by a
 * form with name and e-mail. The host LeadEditorActivity runs the tasks.
 */
public class LeadEditorFragment extends BaseFragment {
    /**
     * This wraps the lookup field so it can be hidden as one unit once the form takes over.
     */
    private View mAddByEmailSection;
    /**
     * The form's visibility is the state that submit uses to choose between lookup and sending the
     * form.
     */
    private View mLeadEditorForm;
    private EditText mLookupEmailField;
    private EditText mFirstNameField;
    private EditText mLastNameField;
    private EditText mEmailField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels. At density 2.0 this gives 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout byEmail = new LinearLayout(inflater.getContext());
        byEmail.setOrientation(LinearLayout.VERTICAL);
        // Giving each field a fixed id lets Android save and restore its text across a
        // configuration change.
        mLookupEmailField = newField(byEmail, R.id.lead_lookup_email, getConfig().t(R.string.hint_email));
        mAddByEmailSection = byEmail;
        root.addView(byEmail);

        LinearLayout form = new LinearLayout(inflater.getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        mFirstNameField = newField(form, R.id.first_name, getConfig().t(R.string.hint_first_name));
        mLastNameField = newField(form, R.id.last_name, getConfig().t(R.string.hint_last_name));
        mEmailField = newField(form, R.id.email, getConfig().t(R.string.hint_email));
        // The form starts as GONE, so the first submit always goes to lookup.
        form.setVisibility(View.GONE);
        mLeadEditorForm = form;
        root.addView(form);
        return root;
    }

    /**
     * Creates an EditText with the given id and hint, adds it to the parent and returns it, so the
     * caller can keep it in a field.
     */
    private EditText newField(LinearLayout parent, int id, String hint) {
        EditText field = new EditText(parent.getContext());
        field.setId(id);
        field.setHint(hint);
        parent.addView(field);
        return field;
    }

    private LeadEditorActivity getLeadEditorActivity() {
        return (LeadEditorActivity) getActivity();
    }

    public void lookup() {
        UIUtils.hideKeyboard(getBaseActivity());
        String email = mLookupEmailField.getText().toString();
        // A blank e-mail shows a toast, and no lookup task is started.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), getConfig().t(R.string.email_cant_be_blank), Toast.LENGTH_SHORT).show();
        } else {
            getLeadEditorActivity().executeLookupTask(email);
        }
    }

    /**
     * Sends the form when it is shown, else looks up the e-mail.
     */
    public void submit() {
        if (mLeadEditorForm.getVisibility() != View.VISIBLE) {
            lookup();
            return;
        }
        UIUtils.hideKeyboard(getBaseActivity());
        UserForm form = new UserForm();
        form.setFirstName(mFirstNameField.getText().toString());
        form.setLastName(mLastNameField.getText().toString());
        form.setEmail(mEmailField.getText().toString());
        getLeadEditorActivity().executeLeadEditorTask(form);
    }

    public void hideAddByEmailSection() {
        mAddByEmailSection.setVisibility(View.GONE);
    }

    public void showLeadEditorForm() {
        // The lookup e-mail is copied only into an empty field, so text the user has already typed
        // in the form is kept.
        if (TextUtils.isEmpty(mEmailField.getText())) {
            mEmailField.setText(mLookupEmailField.getText());
        }
        mLeadEditorForm.setVisibility(View.VISIBLE);
    }
}
