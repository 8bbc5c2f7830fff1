/*
 * Static sign-in helper that calls the API service through a given Galvotor and returns the user
 * it sends back.
 */
package com.galvotor.api.utils;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;

public class AuthUtils {

    /**
     * Signs in and returns the user with its token, and with the password it signed in with so
     * the account can keep it. A wrong password throws GalvotorError (isUnauthorizedError).
     */
    public static UserDTO login(Galvotor galvotor, LoginForm form) {
        UserDTO user = galvotor.getService().login(form.getBody()).body();
        // A JWT sign-in has no password, so the user's password stays as the server sent it; a
        // null body is returned as null.
        if (user != null && form.getPassword() != null) {
            user.password = form.getPassword();
        }
        return user;
    }
}
