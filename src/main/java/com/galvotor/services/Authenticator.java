/*
 * Account authenticator that the Android account manager calls for Galvotor accounts. addAccount
 * returns an intent for the sign-in activity. getAuthToken logs in again with the stored email and
 * password, and for branded apps it also checks the user against this app's conference. On success
 * it returns the token. Otherwise it may clear the stored password, and it returns an intent to
 * the sign-in activity in token-expired mode. The other operations answer with null, a false
 * feature check or an exception.
 */
package com.galvotor.services;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvotor.R;
import com.galvotor.activities.AuthenticatorActivity;
import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorError;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;

/*
 * Implementation of AbstractAccountAuthenticator for Galvotor accounts
 */
class Authenticator extends AbstractAccountAuthenticator {
    private static final String TAG = "Authenticator";

    private final Context mContext;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(
        AccountAuthenticatorResponse response,
        String accountType,
        String authTokenType,
        String[] requiredFeatures,
        Bundle options
    ) {
        Intent intent;
        Bundle bundle;

        intent = new Intent(mContext, AuthenticatorActivity.class);
        // The response travels with the intent so the activity can report the new account back to
        // the pending account-manager request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("request_type", AuthenticatorActivity.REQUEST_ADD_ACCOUNT);

        bundle = new Bundle();
        // A bundle holding KEY_INTENT asks the account manager to start that activity instead of
        // taking a result from here.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);

        return bundle;
    }

    @Override
    public Bundle confirmCredentials(
        AccountAuthenticatorResponse response,
        android.accounts.Account account,
        Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, android.accounts.Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        Bundle result;
        Intent intent;
        Config config;
        Galvotor api;
        UserDTO user;
        LoginForm form;
        String token;

        // Only the app's configured token type is served, and any other type gets an error bundle.
        // A null authTokenType would throw a NullPointerException on this call.
        if(!authTokenType.equals(mContext.getString(R.string.config_auth_token_type))) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }

        config = new Config(mContext);

        user = null;
        token = null;

        // With no stored password, no login is tried. The token stays null and the sign-in intent
        // below is returned.
        if (config.getPassword() != null) {
            try {
                api = Galvotor.getInstance(config.getAppConfig().getApiConfig());
                form = new LoginForm();
                form.setEmail(config.getEmail());
                form.setPassword(config.getPassword());
                user = AuthUtils.login(api, form);

                // A user who logs in but is not in the authorized state loses the stored password
                // and gets no token.
                if(user != null && !user.isStateAuthorized()) {
                    config.clearPassword();
                    user = null;
                } else if(user != null) {
                    token = user.token;
                }

                // Branded apps only accept users that belong to this app's conference
                if(user != null && config.isBrandedApp()) {
                    // When no conference matches this app id, the token already taken from the
                    // user is dropped along with the password.
                    ConferenceDTO conf = Conference.getConferenceFromAppId("com.galvotor.mrsspring14", user, new Config(mContext).getAppConfig().getApiConfig());

                    if(conf == null) {
                        config.clearPassword();
                        token = null;
                    }
                }
            } catch (GalvotorError e) {
                // Only unauthorized errors clear the password. Other API errors keep it, and both
                // cases fall through to the sign-in intent.
                if (e.isUnauthorizedError()) {
                    config.clearPassword();
                }
            }
        }

        // A null or empty token, from any failed branch above, skips this result.
        if (!TextUtils.isEmpty(token)) {
            result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE,
                    mContext.getString(R.string.config_account_type));
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            return result;
        }

        // Every failed path ends here. The activity opens in token-expired mode and holds the
        // response so it can answer the pending token request.
        intent = new Intent(mContext, AuthenticatorActivity.class);
        intent.putExtra("request_type", AuthenticatorActivity.REQUEST_TOKEN_EXPIRED);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(
        AccountAuthenticatorResponse response,
        android.accounts.Account account,
        String authTokenType,
        Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(
        AccountAuthenticatorResponse response,
        android.accounts.Account account,
        String[] features) {
        final Bundle result;

        result = new Bundle();
        // No features are supported, so every feature query answers false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
