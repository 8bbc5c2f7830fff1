/*
 * Shows a recommended user the same way as any user, tracked under its own screen path.
 */
package com.galvotor.fragments.ui_sections;

/**
 * A user recommended to the signed-in user.
 */
public class RecommendationUserSectionFragment extends UserSectionFragment {
    @Override
    public String getScreenName() {
        return "/recommendation/user/" + getZId();
    }
}
