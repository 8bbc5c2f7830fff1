/*
 * Wraps the platform AccountManager around a single account of one fixed type, whose name is the
 * user's email and which also holds a password, an auth token and string user data. Writers
 * resolve the account through getAccountWithError and throw AccountNotFoundException when none
 * exists, while readers return null instead. An account named "anonymous" stands for a guest
 * session: createOrUpdateAccount removes it before adding a real one, and canAddAccount treats it
 * as replaceable. Token refresh goes through the blocking authenticator call and writes the result
 * back.
 */
package com.galvotor.config;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.text.TextUtils;

import com.galvotor.db.TokenHandler;
import com.galvotor.util.Log;

import java.io.IOException;

public class ZAccountManager implements TokenHandler {

    public static final String ANONYMOUS = "anonymous";

    public static final long ANONYMOUS_USER_ID = -1;
    private AccountManager mAccountManager;
    private String mAccountType;
    private String mAuthTokenType;
    private Context mContext;

    public ZAccountManager(Context context) {
        this.mContext = context;
        mAccountManager = AccountManager.get(mContext);
        // The account type and the auth token type hold the same string, so tokens are stored and
        // read under that one key.
        mAccountType = "com.galvotor.mrsspring14";
        mAuthTokenType = "com.galvotor.mrsspring14";
    }

    public void setAccountManager(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    public boolean createOrUpdateAccount(String email, String password, String authToken) {
        // Removing the guest account first leaves zero accounts of this type, so the branch below
        // adds a new account instead of only changing a password.
        if (isAnonymousUser()) {
            removeAccount();
        }

        Account account = new Account(email, mAccountType);
        Account[] accounts = mAccountManager.getAccountsByType(mAccountType);

        // Zero accounts adds one with the password and no extras, one account overwrites the
        // password, and two or more return false before any token is stored.
        if (accounts.length == 0) {
            mAccountManager.addAccountExplicitly(account, password, null);
        } else if (accounts.length == 1) {
            // set the new password
            mAccountManager.setPassword(account, password);
        } else { // should never happen
            return false;
        }

        mAccountManager.setAuthToken(account, mAuthTokenType, authToken);

        return true;
    }

    /**
     * Used by the setters and by token refresh so they fail with AccountNotFoundException instead
     * of handing a null account to the platform.
     */
    public Account getAccountWithError() {
        Account account = getAccount();
        if (account == null) {
            throw new AccountNotFoundException();
        }
        return account;
    }

    public Account getAccount() {
        Account[] accounts = mAccountManager.getAccountsByType(mAccountType);
        Account account;

        // Only the first account of the type is used; any further accounts are ignored here.
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }

        return account;
    }

    public void clearPassword() {
        mAccountManager.clearPassword(getAccountWithError());
    }

    public String getEmail() {
        Account account = getAccount();
        String email;

        if (account == null) {
            email = null;
        } else {
            email = account.name;
        }

        return email;
    }

    public String getPassword() {
        Account account = getAccount();
        String password;

        if (account == null) {
            password = null;
        } else {
            password = mAccountManager.getPassword(account);
        }

        return password;
    }

    public String getToken() {
        Account account = getAccount();

        if (account != null) {
            return mAccountManager.peekAuthToken(account, mAccountType);
        } else {
            return null;
        }
    }

    public boolean isAnonymousUser() {
        String email = getEmail();
        // Compares the account name, so an email equal to "anonymous" counts as a guest; with no
        // account the email is null and the result is false.
        return !TextUtils.isEmpty(email) && email.equals(ANONYMOUS);
    }

    public String updateAuthToken(boolean notifyAuthFailure)
            throws OperationCanceledException, IOException, AuthenticatorException {
        // The call blocks until the authenticator answers, so it has to run off the main thread;
        // with notifyAuthFailure true the platform shows a notification and returns null when
        // authentication fails.
        String token =
                mAccountManager.blockingGetAuthToken(getAccountWithError(), mAuthTokenType,
                        notifyAuthFailure);
        Log.v(getClass().getName(), "Token updated");
        // A null token leaves the stored token unchanged.
        if (token != null) {
            // keep the new token in the local manager
            mAccountManager.setAuthToken(getAccountWithError(), mAuthTokenType, token);
        }
        return token;
    }

    public void invalidateAuthToken() {
        mAccountManager.invalidateAuthToken(mAuthTokenType, getToken());
    }

    @Override
    public void clearToken() throws Exception {
        // Invalidating first drops the cached token, so the request that follows cannot simply
        // return it and the authenticator has to supply a new one.
        invalidateAuthToken();
        updateAuthToken(false);
    }

    public boolean removeAccount() {
        Account account = getAccount();

        boolean loggedOut = false;

        if (account != null) {
            try {
                // getResult blocks until the removal finishes and yields a Boolean; any of the
                // caught failures leaves loggedOut false.
                AccountManagerFuture result =
                        mAccountManager.removeAccount(account, null, null);
                loggedOut = (Boolean) result.getResult();
            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                // the account is treated as not removed
            }
        } else {
            // With no account there is nothing to remove, and that counts as logged out.
            loggedOut = true;
        }

        return loggedOut;
    }

    public boolean canAddAccount() {
        Account[] accounts = mAccountManager.getAccountsByType(mAccountType);
        // A guest account still allows adding, because createOrUpdateAccount removes it first.
        return (accounts.length == 0 || isAnonymousUser());
    }

    public void setUserData(String key, String value) {
        mAccountManager.setUserData(getAccountWithError(), key, value);
    }

    public void setLong(String key, Long value) {
        // Values are stored as decimal strings and null clears the entry; setLong("k", 42L) stores
        // "42", which getLong("k") turns back into 42.
        setUserData(key, value == null ? null : String.valueOf(value));
    }

    public Long getLong(String key) {
        String value = getUserData(key);
        // Null or empty data yields null; any other text that is not a valid long makes parseLong
        // throw NumberFormatException.
        return TextUtils.isEmpty(value) ? null : Long.parseLong(value);
    }

    public String getUserData(String key) {
        Account account = getAccount();
        if (account == null) {
            return null;
        }
        return mAccountManager.getUserData(account, key);
    }

    public void setPassword(String password) {
        mAccountManager.setPassword(getAccountWithError(), password);
    }

    public void setToken(String token) {
        mAccountManager.setAuthToken(getAccountWithError(), mAuthTokenType, token);
    }
}
