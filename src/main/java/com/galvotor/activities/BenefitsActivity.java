/*
 * Presents a benefits screen that can be opened without an authorized user. Login is always
 * offered, and the signup button shows only while the conference is open.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;

import java.util.ArrayList;
import java.util.List;

public class BenefitsActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setDefaultTitle(getConfig().t(R.string.resources_benefits_title));
        setContentView(R.layout.activity_benefits);

        View signupButton = findViewById(R.id.signup_button);
        // Visibility is decided once at creation, so a later change to the conference's open state
        // is not reflected until the activity is recreated.
        if (getConference().isOpen()) {
            signupButton.setVisibility(View.VISIBLE);
        } else {
            signupButton.setVisibility(View.GONE);
        }

        ButterKnife.bind(this);
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        // Returning AuthorizationFilter here marks it as a filter the base activity should skip
        // for this screen.
        List<Class<? extends Filter>> filters = new ArrayList<>();
        filters.add(AuthorizationFilter.class);

        return filters;
    }

    @OnClick(R.id.login_button)
    public void login(View view) {
        getRouter().showLogin();
    }

    @OnClick(R.id.signup_button)
    public void signup(View view) {
        startActivity(new Intent(this, UserEditActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) button acts like the back key instead of falling through to the
        // base handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "/benefits";
    }
}
