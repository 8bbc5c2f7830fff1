/*
 * Edits the signed-in user's profile. onCreateView inflates the form and finds the four EditText
 * fields, and onActivityCreated fills first name, last name and email from the config's user.
 * submit hides the keyboard, copies all four fields into a UserForm and hands it to the host
 * activity. The password is never prefilled, so it carries whatever was typed, possibly an empty
 * string. submit needs onCreateView to have run and needs the host to be a UserEditActivity.
 */
package com.galvotor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galvotor.R;
import com.galvotor.activities.UserEditActivity;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.UserForm;

/**
 * Allows user to edit their profile including the following options:
 *      -first name
 *      -last name
 *      -email
 *      -password
 */

public class UserEditorFragment extends BaseFragment {

	private static final String TAG = "UserEditorFragment";

	/**
	 * The inflated root, used to find the fields and returned as the fragment's view.
	 */
	private ViewGroup mRootView;
	protected EditText mFirstNameTxt;
	protected EditText mLastNameTxt;
    protected EditText mEmailTxt;
	protected EditText mPasswordTxt;
	
	private String mFirstName = null;
	private String mLastName = null;
	private String mEmail = null;
    private String mPassword = null;
    private UserDTO mUser;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the fields already exist. With no user they stay empty.
        mUser = getConfig().getUser();

        if(mUser != null) {
            mFirstNameTxt.setText(mUser.firstName);
            mLastNameTxt.setText(mUser.lastName);
            mEmailTxt.setText(mUser.email);
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (ViewGroup)inflater.inflate(R.layout.fragment_user_editor, container, false);

        mFirstNameTxt = (EditText) mRootView.findViewById(R.id.first_name);
        mLastNameTxt = (EditText) mRootView.findViewById(R.id.last_name);
        mEmailTxt = (EditText) mRootView.findViewById(R.id.email);
        mPasswordTxt = (EditText) mRootView.findViewById(R.id.password);

		return mRootView;
	}
	
	public void submit() {
		// Closes the soft keyboard before the form is sent.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(mFirstNameTxt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mLastNameTxt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mEmailTxt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mPasswordTxt.getWindowToken(), 0);
		
		// Copies the field values into the fragment. Empty fields give empty strings, not null.
		mFirstName = mFirstNameTxt.getText().toString();
		mLastName = mLastNameTxt.getText().toString();
		mEmail = mEmailTxt.getText().toString();
		mPassword = mPasswordTxt.getText().toString();

        // The host activity, which must be a UserEditActivity, receives this form and runs the
        // edit task.
        UserForm userForm = new UserForm();
        userForm.setFirstName(mFirstName);
        userForm.setLastName(mLastName);
        userForm.setEmail(mEmail);
        userForm.setPassword(mPassword);

		((UserEditActivity) getActivity()).executeUserEditTask(userForm);
    }
}
