/*
 * Collects sign-in fields and builds the request body map, where a set JWT takes precedence over
 * the e-mail and password.
 */
package com.galvotor.api.forms;

import java.util.HashMap;
import java.util.Map;

/** Signs in with an e-mail and password, or with a JWT from a link. */
public class LoginForm {
    private String mEmail;
    private String mPassword;
    private String mJwt;

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Read back by AuthUtils.login so the signed-in user can carry the password it used.
     */
    public String getPassword() {
        return mPassword;
    }

    public void setJwt(String jwt) {
        mJwt = jwt;
    }

    public Map<String, Object> getBody() {
        Map<String, Object> body = new HashMap<String, Object>();
        // With a JWT set, e-mail and password are left out even if they were set; otherwise both
        // keys are always sent, null values included.
        if (mJwt != null) {
            body.put("jwt", mJwt);
        } else {
            body.put("email", mEmail);
            body.put("password", mPassword);
        }
        return body;
    }
}
