/*
 * Collects user fields into a map under the API's key names; getBody returns that same map, so
 * later setters still change it.
 */
package com.galvotor.api.forms;

import java.util.HashMap;
import java.util.Map;

/** The user fields sent to sign up, create or update a user; only the fields set are sent. */
public class UserForm {
    private final Map<String, Object> mBody = new HashMap<String, Object>();

    public void setFirstName(String firstName) {
        // Setting a field again replaces its value, and a null value still creates the key in the
        // map.
        mBody.put("first_name", firstName);
    }

    public void setLastName(String lastName) {
        mBody.put("last_name", lastName);
    }

    public void setEmail(String email) {
        mBody.put("email", email);
    }

    public void setPassword(String password) {
        mBody.put("password", password);
    }

    public String getPassword() {
        // Returns null both when no password was set and when null was set.
        return (String) mBody.get("password");
    }

    /** The interest tags' names, comma-separated. */
    public void setTags(String tags) {
        mBody.put("tags", tags);
    }

    public Map<String, Object> getBody() {
        return mBody;
    }
}
