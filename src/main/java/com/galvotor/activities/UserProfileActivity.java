/*
 * Reuses the user form of UserEditActivity, titles it as the profile editor and, unlike its
 * parent, skips no filters and does not act as home.
 */
package com.galvotor.activities;

import android.os.Bundle;

import com.galvotor.R;
import com.galvotor.filters.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile editor (extra USER_ID): the user form, saved to their account.
 */
public class UserProfileActivity extends UserEditActivity {
    public static final String USER_ID = "user_id";

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setDefaultTitle(getConfig().t(R.string.profile_edit));
    }

    /**
     * Unlike sign-up, editing a profile needs a signed-in account.
     */
    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        return new ArrayList<>();
    }

    @Override
    public boolean isHome() {
        return false;
    }
}
