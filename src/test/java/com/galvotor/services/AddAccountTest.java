package com.galvotor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galvotor.AppStart;
import com.galvotor.R;
import com.galvotor.activities.AuthenticatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import apistub.ApiServer;

/**
 * Adding the account from the system's account settings on a new install: Android's account
 * manager asks the app's authenticator (as AuthenticatorService hands it over), which returns the
 * sign-in screen; a sign-in there hands the account back.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {
    private ApiServer server;

    @After
    public void stopServer() {
        AppStart.stop(server);
    }

    @Test
    public void aSignInOnTheReturnedScreenGivesTheAccountBackWithAToken() throws Exception {
        server = AppStart.startStandIn(new File("stubs/api-data"));
        Context context = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(context);
        // The fresh environment starts with no accounts, so the account found at the end must come
        // from this flow.
        assertEquals(0, accounts.getAccounts().length);
        // A one-element array lets the anonymous callback store the result where the test can read
        // it afterwards.
        final Bundle[] given = new Bundle[1];
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                given[0] = result;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Any error the authenticator reports fails the test at once.
                throw new AssertionError(errorMessage);
            }
        });
        String type = context.getString(R.string.config_account_type);

        // The three nulls are the token type, required features and options. The reply carries the
        // sign-in intent under KEY_INTENT instead of an account.
        Bundle asked = new Authenticator(context).addAccount(response, type, null, null, null);
        Intent signIn = asked.getParcelable(AccountManager.KEY_INTENT);
        AuthenticatorActivity screen = Robolectric.buildActivity(AuthenticatorActivity.class, signIn).setup().get();
        ((EditText) screen.findViewById(R.id.login_email)).setText("user@demo.example");
        ((EditText) screen.findViewById(R.id.login_password)).setText("YOUR_PASSWORD");
        screen.findViewById(R.id.login_button).performClick();
        // Called after the click so the sign-in's pending work has completed before given[0] is
        // read.
        AppStart.settle();

        assertEquals("user@demo.example", given[0].getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(type, given[0].getString(AccountManager.KEY_ACCOUNT_TYPE));
        Account account = accounts.getAccountsByType(type)[0];
        assertEquals("user@demo.example", account.name);
        String token = accounts.peekAuthToken(account, context.getString(R.string.config_auth_token_type));
        // The token is looked up with the configured token type, and a null or empty value fails
        // the test.
        assertFalse(token == null || token.isEmpty());
    }
}
