package com.galvotor.activities;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

import com.galvotor.R;

/**
 * The sign-in the system account manager opens to add an account (request_type 1) or to renew an
 * expired token (request_type 2). Once signed in it hands the account back to the manager.
 */
public class AuthenticatorActivity extends BaseLoginActivity {
    public static final String REQUEST_TYPE = "request_type";
    public static final int REQUEST_ADD_ACCOUNT = 1;
    public static final int REQUEST_TOKEN_EXPIRED = 2;

    private AccountAuthenticatorResponse mResponse;
    private Bundle mResult;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        mResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (mResponse != null) {
            mResponse.onRequestContinued();
        }
    }

    @Override
    public void onAuthentication() {
        hideDialog(TAG_LOGIN_PROGRESS_DIALOG);
        mResult = new Bundle();
        mResult.putString(AccountManager.KEY_ACCOUNT_NAME, getConfig().getEmail());
        mResult.putString(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.config_account_type));
        if (getIntent().getIntExtra(REQUEST_TYPE, REQUEST_ADD_ACCOUNT) == REQUEST_TOKEN_EXPIRED) {
            mResult.putString(AccountManager.KEY_AUTHTOKEN, getConfig().getToken());
        }
        finish();
    }

    @Override
    public void finish() {
        if (mResponse != null) {
            if (mResult != null) {
                mResponse.onResult(mResult);
            } else {
                mResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            mResponse = null;
        }
        super.finish();
    }
}
