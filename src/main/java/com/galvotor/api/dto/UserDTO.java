/*
 * A user as the API sends it, plus the password and token the app keeps for the account, with
 * checks of the sign-in state and a display name. The state checks compare currentState text, so
 * they agree with the states listed on that field; anonymousUser builds the signed-out user.
 */
package com.galvotor.api.dto;

import java.util.List;

public class UserDTO {
    public long id;
    public String email;
    public String loginEmail;
    public String password;
    public String token;
    /** "authorized", "unactivated", "setting_password", "admin" or "anonymous". */
    public String currentState;
    public boolean anonymous;
    /** The user's membership of the conference, when there is one. */
    public Object membership;
    public String firstName;
    public String lastName;
    public String organization;
    public String position;
    public String content;
    public IconDTO icon;
    public String updatedOn;
    public List<TagDTO> tags;
    public List<AddressDTO> addresses;
    public List<PhoneDTO> phones;
    public List<WebLinkDTO> webLinks;

    /**
     * Gives id -1, e-mail, login e-mail and state "anonymous", sets anonymous, and gives a new
     * IconDTO so icon is not null for it; names and lists stay null.
     */
    public static UserDTO anonymousUser() {
        UserDTO user = new UserDTO();
        user.id = -1;
        user.email = "anonymous";
        user.loginEmail = "anonymous";
        user.currentState = "anonymous";
        user.anonymous = true;
        user.icon = new IconDTO();
        return user;
    }

    public boolean isStateAuthorized() {
        // Puts the constant first so a null currentState gives false instead of throwing; the same
        // holds for the two checks below.
        return "authorized".equals(currentState);
    }

    public boolean isUnactivated() {
        return "unactivated".equals(currentState);
    }

    public boolean isStateSettingPassword() {
        return "setting_password".equals(currentState);
    }

    /**
     * Skips a missing part and adds the space only between two present ones: "Ann" with null gives
     * "Ann", both null give "", and an empty first name with "Lee" gives "Lee".
     */
    public String getFullName() {
        StringBuilder name = new StringBuilder();
        if (firstName != null) {
            name.append(firstName);
        }
        if (lastName != null) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName);
        }
        return name.toString();
    }
}
