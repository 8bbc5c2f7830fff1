/*
 * Hosts a single full-size fragment chosen from the intent: an explicit class name, or else the
 * screen that a static table maps from a menu action type. restoreState resolves the class before
 * zOnCreate uses it, and getFiltersToSkip reads the same value. The fragment is added once under a
 * fixed tag, so after recreation the fragment manager's restored copy is kept instead of
 * duplicated. TabbedActivity uses the same action-type table to pick the fragment for a menu item.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.galvotor.R;
import com.galvotor.filters.ActivationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.filters.PendingSurveyTargetFilter;
import com.galvotor.filters.SetPasswordFilter;
import com.galvotor.fragments.AllConferenceListFragment;
import com.galvotor.fragments.AttendeeListFragment;
import com.galvotor.fragments.DiscoverEventListFragment;
import com.galvotor.fragments.DiscoverFragment;
import com.galvotor.fragments.DiscoverPosterListFragment;
import com.galvotor.fragments.ExhibitorListFragment;
import com.galvotor.fragments.HelpFragment;
import com.galvotor.fragments.InboxMessageListFragment;
import com.galvotor.fragments.JanrainProviderListFragment;
import com.galvotor.fragments.MeetingListFragment;
import com.galvotor.fragments.MyConferenceViewFragment;
import com.galvotor.fragments.MyContactListFragment;
import com.galvotor.fragments.MyQRCodeFragment;
import com.galvotor.fragments.PendingSurveyTargetListFragment;
import com.galvotor.fragments.PosterListFragment;
import com.galvotor.fragments.SessionListFragment;
import com.galvotor.fragments.SetPasswordFragment;
import com.galvotor.fragments.SettingsFragment;
import com.galvotor.fragments.SpeakerListFragment;
import com.galvotor.fragments.SponsorListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts one fragment: the class named by the fragment_class extra, or the screen of the
 * action_type extra, with fragment_args as its arguments and title as the title.
 */
public class ZFragmentActivity extends BaseActivity {
    public static final String FRAGMENT_CLASS = "fragment_class";
    public static final String FRAGMENT_ARGS = "fragment_args";
    public static final String ACTION_TYPE = "action_type";
    public static final String FULL_SCREEN = "full_screen";
    private static final String FRAGMENT_TAG = "z_fragment";

    /**
     * Filled once in the static block; both names of an action type map to the same fragment class
     * name.
     */
    private static final Map<String, String> ACTION_TYPE_FRAGMENTS = new HashMap<>();

    static {
        // Each screen under the menu's action type names: the "_VIEW" form and the plain one.
        String[][] screens = {
                {"CONFERENCES_VIEW", "CONFERENCES", AllConferenceListFragment.class.getName()},
                {"EVENTS_VIEW", "SESSIONS", SessionListFragment.class.getName()},
                {"DISCOVER_VIEW", "DISCOVER", DiscoverFragment.class.getName()},
                {"DISCOVER_EVENTS_VIEW", "EVENTS", DiscoverEventListFragment.class.getName()},
                {"USERS_VIEW", "ATTENDEES", AttendeeListFragment.class.getName()},
                {"SPEAKERS_VIEW", "SPEAKERS", SpeakerListFragment.class.getName()},
                {"EXHIBITORS_VIEW", "EXHIBITORS", ExhibitorListFragment.class.getName()},
                {"SPONSORS_VIEW", "SPONSORS", SponsorListFragment.class.getName()},
                {"POSTERS_VIEW", "POSTERS", PosterListFragment.class.getName()},
                {"DISCOVER_POSTERS_VIEW", "DISCOVER_POSTERS", DiscoverPosterListFragment.class.getName()},
                {"MY_SCHEDULE_VIEW", "MY_SCHEDULE", MyConferenceViewFragment.class.getName()},
                {"MESSAGES_VIEW", "INBOX", InboxMessageListFragment.class.getName()},
                {"CONTACTS_VIEW", "CONTACTS", MyContactListFragment.class.getName()},
                {"MEETINGS_VIEW", "MEETINGS", MeetingListFragment.class.getName()},
                {"SURVEYS_VIEW", "PENDING_SURVEYS", PendingSurveyTargetListFragment.class.getName()},
                {"QR_CODE_VIEW", "QR_CODE", MyQRCodeFragment.class.getName()},
                {"HELP_VIEW", "HELP", HelpFragment.class.getName()},
                {"JANRAIN_AUTHS_VIEW", "SOCIAL_ACCOUNTS", JanrainProviderListFragment.class.getName()},
                {"ACCOUNT_SETTINGS", "SETTINGS", SettingsFragment.class.getName()},
        };
        // Each row adds two keys; for example, "EVENTS_VIEW" and "SESSIONS" both map to
        // SessionListFragment.
        for (String[] screen : screens) {
            ACTION_TYPE_FRAGMENTS.put(screen[0], screen[2]);
            ACTION_TYPE_FRAGMENTS.put(screen[1], screen[2]);
        }
    }

    /**
     * The fragment class that shows a menu action type, or null when the action is no screen.
     */
    public static String getFragmentClassName(String actionType) {
        // A null or unmapped action type yields null, which callers treat as no screen.
        return actionType == null ? null : ACTION_TYPE_FRAGMENTS.get(actionType);
    }

    private String mFragmentClass;

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // An explicit class name takes priority; the action type is consulted only when that extra
        // is missing or empty.
        mFragmentClass = getIntent().getStringExtra(FRAGMENT_CLASS);
        if (TextUtils.isEmpty(mFragmentClass)) {
            mFragmentClass = getFragmentClassName(getIntent().getStringExtra(ACTION_TYPE));
        }
    }

    /**
     * The screens the filters send the user to must not be filtered away themselves.
     */
    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        // Starts from the parent's skip list and adds to it.
        List<Class<? extends Filter>> filters = super.getFiltersToSkip();
        // The set-password screen skips the activation, set-password and pending-survey filters,
        // so those filters cannot redirect away from it.
        if (SetPasswordFragment.class.getName().equals(mFragmentClass)) {
            filters.add(ActivationFilter.class);
            filters.add(SetPasswordFilter.class);
            filters.add(PendingSurveyTargetFilter.class);
        } else if (PendingSurveyTargetListFragment.class.getName().equals(mFragmentClass)) {
            filters.add(PendingSurveyTargetFilter.class);
        }
        return filters;
    }

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
        // FULL_SCREEN hides the action bar when the activity has one.
        if (getIntent().getBooleanExtra(FULL_SCREEN, false)) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        // Neither extra named a known screen, so there is nothing to show.
        if (mFragmentClass == null) {
            finish();
            return;
        }
        // Skipped when the tag already exists, as after rotation, when the fragment has been
        // restored.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Bundle args = getIntent().getBundleExtra(FRAGMENT_ARGS);
            // Missing args become an empty bundle, so the fragment always has arguments.
            Fragment fragment = Fragment.instantiate(this, mFragmentClass, args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment, FRAGMENT_TAG).commit();
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public String getCurrentFragmentTag() {
        return FRAGMENT_TAG;
    }
}
