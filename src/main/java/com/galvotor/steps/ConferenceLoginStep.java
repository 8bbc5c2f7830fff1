/*
 * Signs in with the stored email and password at the conference's host and keeps the returned
 * token. The step does nothing for anonymous users or when no password is stored.
 */
package com.galvotor.steps;

import android.text.TextUtils;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.forms.LoginForm;
import com.galvotor.api.utils.AuthUtils;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;

/**
 * Signs the user in at the conference's own host and keeps the token it gives, which the
 * conference's requests (the database download first) carry. Anonymous users and users without a
 * stored password (signed in by a link) keep the token they have.
 */
public class ConferenceLoginStep extends Step {
    private Config config;

    public ConferenceLoginStep(Config config) {
        this.config = config;
    }

    @Override
    public void execute() throws Exception {
        // Returning here keeps the current token unchanged.
        if (config.isAnonymousUser() || TextUtils.isEmpty(config.getPassword())) {
            return;
        }

        Conference conference = config.getConference();
        // The host takes the form "<subdomain>.<domain>", from the conference's subdomain and the
        // config's domain.
        Galvotor galvotor = config.galvotorClientForHost(conference.getSubdomain() + "." + config.getDomain());

        LoginForm form = new LoginForm();
        form.setEmail(config.getEmail());
        form.setPassword(config.getPassword());
        UserDTO user = AuthUtils.login(galvotor, form);

        // Replaces the stored token, so later requests sign in with the conference host's token.
        config.setToken(user.token);
    }
}
