package com.galvotor.activities;

/**
 * The sign-in screen the router opens when no account can be added through the onboarding flow.
 */
public class LoginActivity extends BaseLoginActivity {
}
