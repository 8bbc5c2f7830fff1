/*
 * Builds Intents for the app's screens and starts them from whichever host the Router was built
 * with: an activity, a fragment or a plain context. Most screens are fragments shown inside
 * ZFragmentActivity, which the getIntent overloads fill with the "fragment_class", "fragment_args"
 * and "title" extras; login, map, scanner, home and a few others target their own activities.
 * Methods come in pairs: getX builds the intent, often returning null when a required id is null,
 * and showX hands it to startActivity, which ignores null. Links flow through isInternalUri,
 * handleInternalUri and getIntentForInternalUri, which map URL paths and query parameters onto the
 * same intents. Config supplies translated titles, the database helper, the current user or
 * exhibitor and the conference hosts.
 */
package com.galvotor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.BeaconBenefitsActivity;
import com.galvotor.activities.ConferenceListActivity;
import com.galvotor.activities.FlowActivity;
import com.galvotor.activities.LoginActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.activities.MapActivity;
import com.galvotor.activities.ScannerActivity;
import com.galvotor.activities.TabbedActivity;
import com.galvotor.activities.UserEditActivity;
import com.galvotor.activities.ZFragmentActivity;
import com.galvotor.config.Config;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.db.models.Note;
import com.galvotor.db.models.Poster;
import com.galvotor.db.models.Tag;
import com.galvotor.db.models.User;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.fragments.ActionListFragment;
import com.galvotor.fragments.AllConferenceListFragment;
import com.galvotor.fragments.AttendeeListFragment;
import com.galvotor.fragments.ExhibitorListFragment;
import com.galvotor.fragments.FeedEntryFragment;
import com.galvotor.fragments.HtmlFragment;
import com.galvotor.fragments.InboxMessageListFragment;
import com.galvotor.fragments.LinkFragment;
import com.galvotor.fragments.MeetingListFragment;
import com.galvotor.fragments.MeetingTimeSlotListFragment;
import com.galvotor.fragments.MustacheFragment;
import com.galvotor.fragments.MyContactListFragment;
import com.galvotor.fragments.MyQRCodeFragment;
import com.galvotor.fragments.NoteCreateFragment;
import com.galvotor.fragments.NoteEditFragment;
import com.galvotor.fragments.OnboardingSetupAccountFragment;
import com.galvotor.fragments.PendingSurveyTargetListFragment;
import com.galvotor.fragments.PostCommentFormFragment;
import com.galvotor.fragments.PostFragment;
import com.galvotor.fragments.PostNoteFormFragment;
import com.galvotor.fragments.PostStatusFormFragment;
import com.galvotor.fragments.PostTopicFormFragment;
import com.galvotor.fragments.PosterListFragment;
import com.galvotor.fragments.SessionListFragment;
import com.galvotor.fragments.SetPasswordFragment;
import com.galvotor.fragments.SettingsFragment;
import com.galvotor.fragments.SpeakerListFragment;
import com.galvotor.fragments.SponsorListFragment;
import com.galvotor.fragments.ui_sections.EventSectionFragment;
import com.galvotor.fragments.ui_sections.ExhibitorSectionFragment;
import com.galvotor.fragments.ui_sections.LeadSectionFragment;
import com.galvotor.fragments.ui_sections.MeetingSectionFragment;
import com.galvotor.fragments.ui_sections.PosterSectionFragment;
import com.galvotor.fragments.ui_sections.RecommendationUserSectionFragment;
import com.galvotor.fragments.ui_sections.UserSectionFragment;
import com.galvotor.options.ActionOptions;
import com.galvotor.options.EventOptions;
import com.galvotor.options.ExhibitorOptions;
import com.galvotor.options.PosterOptions;
import com.galvotor.options.SponsorOptions;
import com.galvotor.options.UserOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility class to provide shared screen navigation functionality among different components.
 *
 */
public class Router {
    /**
     * Log tag, used when parsing map ids from a local link fails in getIntentForInternalUri.
     */
    private static final String TAG = "Router";

    // Any of these may be null, depending on the constructor used
    private Context mContext;
    /**
     * Set only by the BaseActivity constructor. startActivity and getIntentContext check it first,
     * getIntentFromActionType needs it to be a TabbedActivity to find tabs, and handleInternalUri
     * finishes it after restarting the app.
     */
    private BaseActivity mActivity;
    /**
     * Set only by the fragment constructor; the context is then resolved through the fragment's
     * activity each time one is needed.
     */
    private Fragment mFragment;
    /**
     * Assigned by all three constructors, so title lookups, database access and ids read from it
     * work whichever host the Router has.
     */
    private Config mConfig;


    /**
     * Builds its own Config from the context. Activities started through a Router made this way
     * get FLAG_ACTIVITY_NEW_TASK added in startActivity.
     */
    public Router(Context context) {
        mContext = context;
        mConfig = new Config(mContext);
    }


    /**
     * The activity serves as both host and context, and its existing Config is reused rather than
     * creating a new one.
     */
    public Router(BaseActivity activity) {
        mActivity = activity;
        mContext = mActivity;
        mConfig = activity.getConfig();
    }


    /**
     * Leaves mContext null; getIntentContext looks up the fragment's activity at call time
     * instead, so the Router can be built before the fragment is attached.
     */
    public Router(Fragment fragment, Config config) {
        mFragment = fragment;
        mConfig = config;
    }


    /**
     * Picks the launcher in order: activity, then fragment, then bare context. Because many getX
     * methods return null when an id is null, the early return lets showX callers pass their
     * result straight through; with no host at all nothing happens.
     */
    public void startActivity(Intent intent) {
        if (intent == null) {
            return;
        }

        if (mActivity != null) {
            mActivity.startActivity(intent);
        } else if (mFragment != null) {
            mFragment.startActivity(intent);
        } else if (mContext != null) {
            // A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            // addFlags keeps any flags already on the intent, such as CLEAR_TOP from
            // showConferences.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }


    /**
     * Context used to build explicit Intents and the scanner's Toast. For a fragment Router this
     * is getActivity(), which Android returns as null while the fragment is not attached.
     */
    public Context getIntentContext() {
        if (mActivity != null) {
            return mActivity;
        }
        if (mFragment != null) {
            return mFragment.getActivity();
        }

        return mContext;
    }


    /**
     * When the config allows adding an account, the onboarding flow in FlowActivity is chosen
     * through the "flow_name" extra; otherwise the plain LoginActivity opens.
     */
    public Intent getLoginIntent() {
        Intent intent;
        if (mConfig.canAddAccount()) {
            intent = new Intent(getIntentContext(), FlowActivity.class);
            intent.putExtra("flow_name", "Onboarding");
        } else {
            intent = new Intent(getIntentContext(), LoginActivity.class);
        }
        return intent;
    }


    /**
     * Adds "is_home" on top of whichever login intent getLoginIntent chose; the "/login" link path
     * also resolves here.
     */
    public Intent getLoginAsHomeIntent() {
        Intent intent = getLoginIntent();
        intent.putExtra("is_home", true);
        return intent;
    }


    public void showLoginAsHome() {
        startActivity(getLoginAsHomeIntent());
    }


    public void showLogin() {
        startActivity(getLoginIntent());
    }


    /**
     * MODE_VERIFY goes with the verify title; showResetPasswordScreen uses MODE_RESET for the
     * same fragment.
     */
    public void showVerificationScreen(String email, String phone) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt("mode", OnboardingSetupAccountFragment.MODE_VERIFY);
        fragmentArgs.putString("email", email);
        fragmentArgs.putString("phone", phone);
        // Email and phone go into the arguments as given, nulls included, since Bundle accepts
        // null strings.
        Intent intent = getIntent(OnboardingSetupAccountFragment.class.getName(), fragmentArgs,
                R.string.resources_onboarding_verify_account_title);
        startActivity(intent);
    }


    /**
     * Same fragment and arguments as showVerificationScreen; only the mode constant and the title
     * differ.
     */
    public void showResetPasswordScreen(String email, String phone) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putInt("mode", OnboardingSetupAccountFragment.MODE_RESET);
        fragmentArgs.putString("email", email);
        fragmentArgs.putString("phone", phone);
        Intent intent = getIntent(OnboardingSetupAccountFragment.class.getName(), fragmentArgs,
                R.string.resources_onboarding_reset_password_title);
        startActivity(intent);
    }


    /**
     * Passes an empty Bundle rather than null so the fragment always receives an arguments object.
     * Both the "/user/set_password" and "/user/activate" links resolve to this intent.
     */
    public Intent getSetPasswordIntent() {
        Bundle fragmentArgs = new Bundle();
        return getIntent(SetPasswordFragment.class.getName(), fragmentArgs,
                R.string.resources_onboarding_set_password_title);
    }


    /**
     * Opens UserEditActivity directly rather than through the fragment host, marked with "is_home"
     * like the home-style login intent.
     */
    public Intent getUserEditIntent() {
        Intent intent = new Intent(getIntentContext(), UserEditActivity.class);
        intent.putExtra("is_home", true);
        return intent;
    }


    public void showSetPassword() {
        startActivity(getSetPasswordIntent());
    }


    public void showUser(Long userId) {
        startActivity(getUserIntent(userId));
    }


    /**
     * Detail-screen pattern shared by the user, recommended user, lead, event, poster, exhibitor
     * and meeting intents: the record id goes under "z_id", and a null id yields a null intent so
     * showUser does nothing.
     */
    public Intent getUserIntent(Long userId) {
        Intent intent = null;
        if (userId != null) {
            Bundle extras = new Bundle();
            extras.putLong("z_id", userId);
            intent = getIntent(UserSectionFragment.class.getName(), extras, R.string.user_one);
        }
        return intent;
    }


    public void showRecommendedUser(Long userId) {
        startActivity(getRecommendedUserIntent(userId));
    }


    /**
     * Same extras and title as getUserIntent; only the fragment class differs.
     */
    public Intent getRecommendedUserIntent(Long userId) {
        Intent intent = null;
        if (userId != null) {
            Bundle extras = new Bundle();
            extras.putLong("z_id", userId);
            intent = getIntent(RecommendationUserSectionFragment.class.getName(), extras, R.string.user_one);
        }
        return intent;
    }


    public void showLead(Long userId) {
        startActivity(getLeadIntent(userId));
    }


    /**
     * Lead detail for a user id; showItem chooses this over getUserIntent whenever an exhibitor id
     * is configured.
     */
    public Intent getLeadIntent(Long userId) {
        Intent intent = null;
        if (userId != null) {
            Bundle extras = new Bundle();
            extras.putLong("z_id", userId);
            intent = getIntent(LeadSectionFragment.class.getName(), extras, R.string.lead_one);
        }
        return intent;
    }


    public void showMustacheFragment(String title, String json, String template) {
        startActivity(getMustacheFragmentIntent(title, json, template));
    }


    /**
     * The data and template travel as plain strings under "json" and "template", and the title is
     * used literally, not looked up as a resource.
     */
    public Intent getMustacheFragmentIntent(String title, String json, String template) {
        Bundle extras = new Bundle();
        extras.putString("json", json);
        extras.putString("template", template);
        return getIntent(MustacheFragment.class.getName(), extras, title);
    }


    public void showFeedEntry(Long feedEntryId, Bundle feedEntryBundle) {
        startActivity(getFeedEntryIntent(feedEntryId, feedEntryBundle));
    }


    /**
     * The id only gates whether an intent is built and is not stored. The given bundle becomes the
     * fragment arguments and is also read for "feed_entry_title", so it must be non-null whenever
     * the id is non-null.
     */
    public Intent getFeedEntryIntent(Long feedEntryId, Bundle extras) {
        Intent intent = null;
        if (feedEntryId != null) {
            intent = getIntent(FeedEntryFragment.class.getName(), extras,
                    extras.getString("feed_entry_title"));
        }
        return intent;
    }


    public void showMeetingTimeSlotList() {
        startActivity(getMeetingTimeSlotListIntent());
    }


    /**
     * Opens the meeting time slot list titled with the unavailable_set string.
     */
    public Intent getMeetingTimeSlotListIntent() {
        Bundle fragmentArgs = new Bundle();
        return getIntent(MeetingTimeSlotListFragment.class.getName(), fragmentArgs,
                R.string.unavailable_set);
    }


    public void showTrackEvents(long trackId) {
        startActivity(getTrackEventsIntent(trackId));
    }


    /**
     * Session list filtered by track; the "/event" link path uses the same key when it carries a
     * "track_id" query parameter.
     */
    public Intent getTrackEventsIntent(long trackId) {
        Bundle extras = new Bundle();
        extras.putLong(EventOptions.EVENT_TRACK_ID_PARAM, trackId);

        return getIntent(SessionListFragment.class.getName(), extras, R.string.event_other);
    }


    public void showEvent(Long eventId) {
        startActivity(getEventIntent(eventId));
    }


    /**
     * Returns null for a null id; showItem sends non-negative event ids here and negative ones to
     * the meeting screen.
     */
    public Intent getEventIntent(Long eventId) {
        Intent intent = null;
        if (eventId != null) {
            Bundle extras = new Bundle();
            extras.putLong("z_id", eventId);
            intent = getIntent(EventSectionFragment.class.getName(), extras, R.string.event_one);
        }
        return intent;
    }


    public void showPoster(Long posterId) {
        startActivity(getPosterIntent(posterId));
    }


    /**
     * Poster detail; returns null for a null id, like the other detail intents.
     */
    public Intent getPosterIntent(Long posterId) {
        Intent intent = null;
        if (posterId != null) {
            Bundle extras = new Bundle();
            extras.putLong("z_id", posterId);
            intent = getIntent(PosterSectionFragment.class.getName(), extras, R.string.poster_one);
        }
        return intent;
    }


    public void showExhibitor(Long exhibitorId, int sponsor) {
        startActivity(getExhibitorIntent(exhibitorId, sponsor));
    }


    /**
     * Both cases open ExhibitorSectionFragment; only the title changes. A sponsor value of 1 gives
     * the sponsor title and any other value the exhibitor title, e.g. getIntentForInternalUri
     * passes the stored exhibitor's getSponsor() while showItem passes 1.
     */
    public Intent getExhibitorIntent(Long exhibitorId, int sponsor) {
        Intent intent = null;
        if (exhibitorId != null) {
            Bundle extras = new Bundle();
            extras.putLong("z_id", exhibitorId);
            int titleResId = sponsor == 1 ? R.string.sponsor_one : R.string.exhibitor_one;
            intent = getIntent(ExhibitorSectionFragment.class.getName(), extras, titleResId);
        }
        return intent;
    }


    public void showMeeting(Long meetingId) {
        startActivity(getMeetingIntent(meetingId));
    }


    /**
     * Meeting detail keyed by "z_id"; showItem also sends negative event ids here.
     */
    public Intent getMeetingIntent(Long meetingId) {
        Intent intent = null;
        if (meetingId != null) {
            Bundle extras = new Bundle();
            extras.putLong("z_id", meetingId);
            intent = getIntent(MeetingSectionFragment.class.getName(), extras, R.string.meeting_one);
        }
        return intent;
    }


    public void showMap(Long mapId) {
        startActivity(getMapIntent(mapId));
    }


    /**
     * Opens MapActivity directly instead of the fragment host, carrying the id under "MAP_ID".
     */
    public Intent getMapIntent(Long mapId) {
        Intent intent = null;
        if (mapId != null) {
            intent = new Intent(getIntentContext(), MapActivity.class);
            intent.putExtra("MAP_ID", mapId);
        }
        return intent;
    }


    public void showMapFeature(Long mapId, Long featureId) {
        startActivity(getMapFeatureIntent(mapId, featureId));
    }


    /**
     * Needs both ids. Since mapId is checked here, getMapIntent cannot return null, so adding
     * "FEATURE_ID" to its result is safe from a null intent.
     */
    public Intent getMapFeatureIntent(Long mapId, Long featureId) {
        Intent intent = null;
        if (mapId != null && featureId != null) {
            intent = getMapIntent(mapId);
            intent.putExtra("FEATURE_ID", featureId);
        }
        return intent;
    }


    /**
     * Looks up an existing note on the same subject first. If none is found, or the found note has
     * id 0, the creator opens; otherwise the editor opens with the stored note's values, so a
     * subject with a saved note reopens that note instead of starting another.
     */
    public void showNoteCreator(Long aboutId, int aboutTypeId, String aboutName) {
        Note note = Note.findByAboutIdAndAboutTypeId(mConfig.getDbHelper(), aboutId, aboutTypeId);
        if (note == null || note.getId() == 0) {
            startActivity(getNoteCreatorIntent(aboutId, aboutTypeId, aboutName));
        } else {
            showNoteEditor(note.getId(), note.getAboutId(), note.getAboutTypeId(),
                    note.getAboutName());
        }
    }


    /**
     * The title joins the translated create label and aboutName with " - ", e.g. "<create label> -
     * Keynote" for a subject named "Keynote"; a null aboutName still yields an intent with the
     * text "null" in the title.
     */
    public Intent getNoteCreatorIntent(Long aboutId, int aboutTypeId, String aboutName) {
        Intent intent = null;
        if (aboutId != null) {
            Bundle extras = new Bundle();
            extras.putLong("about_id", aboutId);
            extras.putInt("about_type_id", aboutTypeId);
            extras.putString("about_name", aboutName);
            intent = getIntent(NoteCreateFragment.class.getName(), extras,
                    mConfig.t(R.string.actions_note_create) + " - " + aboutName);
        }
        return intent;
    }


    public void showNoteEditor(Long noteId, long aboutId, int aboutTypeId, String aboutName) {
        startActivity(getNoteEditorIntent(noteId, aboutId, aboutTypeId, aboutName));
    }


    /**
     * Carries the note id under "id" alongside the same subject fields the creator receives, so
     * the editor knows both the note and what it is about.
     */
    public Intent getNoteEditorIntent(Long noteId, long aboutId, int aboutTypeId, String aboutName) {
        Intent intent = null;
        if (noteId != null) {
            Bundle extras = new Bundle();
            extras.putLong("id", noteId);
            extras.putLong("about_id", aboutId);
            extras.putInt("about_type_id", aboutTypeId);
            extras.putString("about_name", aboutName);
            intent = getIntent(NoteEditFragment.class.getName(), extras,
                    mConfig.t(R.string.actions_note_update) + " - " + aboutName);
        }
        return intent;
    }


    public void showHome() {
        startActivity(getHomeIntent());
    }


    /**
     * Opens TabbedActivity with no tab index; getIntentFromActionType adds "TAB_INDEX" when a
     * specific tab is wanted.
     */
    public Intent getHomeIntent() {
        return new Intent(getIntentContext(), TabbedActivity.class);
    }


    public void showSettings() {
        startActivity(getSettingsIntent());
    }


    /**
     * Settings screen in the fragment host, with no arguments.
     */
    public Intent getSettingsIntent() {
        return getIntent(SettingsFragment.class.getName(), R.string.settings);
    }


    public void showMyQrCode() {
        // The title comes from config, looked up with the "qr_code.my" key together with the
        // qr_code_my resource.
        startActivity(getMyQrCodeIntent(mConfig.t("qr_code.my", R.string.qr_code_my)));
    }


    public void showMyQrCode(String title) {
        startActivity(getMyQrCodeIntent(title));
    }


    /**
     * Built by hand instead of through getIntent, so this intent has no "fragment_args" extra at
     * all, where getIntent always puts one, even if null.
     */
    public Intent getMyQrCodeIntent(String title) {
        Intent intent = new Intent(getIntentContext(), ZFragmentActivity.class);
        intent.putExtra("fragment_class", MyQRCodeFragment.class.getName());
        intent.putExtra("title", title);
        return intent;
    }


    public void showInbox() {
        startActivity(getInboxIntent());
    }


    public Intent getInboxIntent() {
        // Inbox list with no arguments.
        return getIntent(InboxMessageListFragment.class.getName(), R.string.message_inbox);
    }


    public void showMyContacts() {
        startActivity(getMyContactsIntent());
    }


    public Intent getMyContactsIntent() {
        // Contact list with no arguments.
        return getIntent(MyContactListFragment.class.getName(), R.string.contact_my);
    }


    public void showMeetings() {
        startActivity(getMeetingsIntent());
    }


    public Intent getMeetingsIntent() {
        // Meeting list with no arguments.
        return getIntent(MeetingListFragment.class.getName(), R.string.meeting_other);
    }


    public void showPendingSurveyTargets() {
        // No arguments are passed, so the list fragment receives a null "fragment_args" extra.
        Intent intent = getIntent(PendingSurveyTargetListFragment.class.getName(),
                R.string.resources_survey_target_pending_title);
        startActivity(intent);
    }


    /**
     * The content string goes to HtmlFragment under "content" and the title is used literally.
     */
    public Intent getHtmlIntent(String title, String content) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("content", content);
        return getIntent(HtmlFragment.class.getName(), fragmentArgs, title);
    }


    public void showPost(Long postId, String postType, boolean focusOnCommentForm) {
        startActivity(getPostIntent(postId, postType, focusOnCommentForm));
    }


    /**
     * Needs an id and a non-empty type. The title depends on the type: "topic", "note", or the
     * generic post title for anything else. Notes also get "HIDE_COMMENT_FORM"; e.g. ("note",
     * true) puts both FOCUS_ON_COMMENT_FORM and HIDE_COMMENT_FORM as true, and the fragment
     * decides between them.
     */
    public Intent getPostIntent(Long postId, String postType, boolean focusOnCommentForm) {
        Intent intent = null;
        if (postId != null && !TextUtils.isEmpty(postType)) {
            Bundle extras = new Bundle();
            extras.putLong("post_id", postId);
            extras.putBoolean("FOCUS_ON_COMMENT_FORM", focusOnCommentForm);
            int titleResId;
            if (postType.equals("topic")) {
                titleResId = R.string.post_topic_one;
            } else if (postType.equals("note")) {
                titleResId = R.string.post_note_one;
                extras.putBoolean("HIDE_COMMENT_FORM", true);
            } else {
                titleResId = R.string.post_one;
            }
            intent = getIntent(PostFragment.class.getName(), extras, titleResId);
        }
        return intent;
    }


    public void showPostEditor(long postId, String postType) {
        startActivity(getPostEditorIntent(postId, postType));
    }


    public void showPostCreator(String postType, Bundle extras) {
        startActivity(getPostCreatorIntent(postType, extras));
    }


    /**
     * Maps "status" and "note" to their own forms and every other type to the topic form. postType
     * must be non-null since equals is called on it; extras pass through unchanged and may be
     * null.
     */
    public Intent getPostCreatorIntent(String postType, Bundle extras) {
        Intent intent;
        if (postType.equals("status")) {
            intent = getIntent(PostStatusFormFragment.class.getName(), extras,
                    R.string.resources_post_status_form_creator_title);
        } else if (postType.equals("note")) {
            intent = getIntent(PostNoteFormFragment.class.getName(), extras,
                    R.string.resources_post_note_form_creator_title);
        } else {
            intent = getIntent(PostTopicFormFragment.class.getName(), extras,
                    R.string.resources_post_topic_form_creator_title);
        }
        return intent;
    }


    /**
     * Maps "comment", "topic" and "note" to their forms and any other type to the status form,
     * unlike the creator whose fallback is the topic form. Only the post id is passed to the form.
     */
    public Intent getPostEditorIntent(long postId, String postType) {
        Bundle extras = new Bundle();
        extras.putLong("post_id", postId);

        Intent intent;
        if (postType.equals("comment")) {
            intent = getIntent(PostCommentFormFragment.class.getName(), extras,
                    R.string.resources_post_comment_form_editor_title);
        } else if (postType.equals("topic")) {
            intent = getIntent(PostTopicFormFragment.class.getName(), extras,
                    R.string.resources_post_topic_form_editor_title);
        } else if (postType.equals("note")) {
            intent = getIntent(PostNoteFormFragment.class.getName(), extras,
                    R.string.resources_post_note_form_editor_title);
        } else {
            intent = getIntent(PostStatusFormFragment.class.getName(), extras,
                    R.string.resources_post_status_form_editor_title);
        }
        return intent;
    }


    /**
     * Pending actions filtered by target, through getActionsIntent(long, int).
     */
    public void showActions(long targetId, int targetTypeId) {
        startActivity(getActionsIntent(targetId, targetTypeId));
    }


    /**
     * Lists actions sent from the current exhibitor if one is configured, else from the current
     * user. It uses the same type ids showItem uses for exhibitors and users.
     */
    public void showMyActions() {
        Bundle extras = new Bundle();
        Long exhibitorId = mConfig.getExhibitorId();
        if (exhibitorId != null) {
            extras.putLong(ActionOptions.ACTION_FROM_ID_PARAM, exhibitorId);
            extras.putInt(ActionOptions.ACTION_FROM_TYPE_ID_PARAM, DbConstants.TYPE_EXHIBITOR);
        } else {
            extras.putLong(ActionOptions.ACTION_FROM_ID_PARAM, mConfig.getUserId());
            extras.putInt(ActionOptions.ACTION_FROM_TYPE_ID_PARAM, DbConstants.TYPE_USER);
        }
        showActions(extras);
    }


    /**
     * The title is the pending actions label whatever filter the extras hold: showMyActions
     * filters by sender, getActionsIntent(long, int) by target.
     */
    public void showActions(Bundle extras) {
        startActivity(getActionsIntent(
                mConfig.t(R.string.resources_action_pending_actions), extras));
    }


    /**
     * Filters the action list by the target's id and type, then uses the same pending actions
     * title as showActions(Bundle).
     */
    public Intent getActionsIntent(long targetId, int targetTypeId) {
        Bundle extras = new Bundle();
        extras.putLong(ActionOptions.ACTION_TARGET_ID_PARAM, targetId);
        extras.putInt(ActionOptions.ACTION_TARGET_TYPE_ID_PARAM, targetTypeId);
        return getActionsIntent(mConfig.t(R.string.resources_action_pending_actions), extras);
    }


    public Intent getActionsIntent(String title, Bundle extras) {
        // Hands the caller's title and filter bundle straight to the fragment host.
        return getIntent(ActionListFragment.class.getName(), extras, title);
    }


    /**
     * Passes null arguments, so the fragment host receives a null "fragment_args" extra.
     */
    public Intent getIntent(String fragmentClassName, int titleResId) {
        return getIntent(fragmentClassName, null, titleResId);
    }


    /**
     * Resolves the title resource through mConfig.t rather than the context, so titles follow the
     * config's translations.
     */
    public Intent getIntent(String fragmentClassName, Bundle fragmentArgs, int titleResId) {
        return getIntent(fragmentClassName, fragmentArgs, mConfig.t(titleResId));
    }


    /**
     * Core builder for the fragment host: the class name, the arguments and the title are the
     * three extras most fragment screens in this class rely on.
     */
    public Intent getIntent(String fragmentClassName, Bundle fragmentArgs, String title) {
        Intent intent = new Intent(getIntentContext(), ZFragmentActivity.class);
        intent.putExtra("fragment_class", fragmentClassName);
        intent.putExtra("fragment_args", fragmentArgs);
        intent.putExtra("title", title);
        return intent;
    }


    /**
     * Same host and extras as getIntent, but adds "full_screen" and sets an empty title instead of
     * taking one.
     */
    public Intent getFullScreenIntent(String fragmentClassName, Bundle fragmentArgs) {
        Intent intent = new Intent(getIntentContext(), ZFragmentActivity.class);
        intent.putExtra("fragment_class", fragmentClassName);
        intent.putExtra("fragment_args", fragmentArgs);
        intent.putExtra("full_screen", true);
        intent.putExtra("title", "");
        return intent;
    }


    /**
     * Opens the detail screen for an item type. Returns false for types it does not know, so the
     * caller can handle them. An exhibitor always opens the exhibitor screen with the sponsor title.
     */
    public boolean showItem(long z_id, int itemTypeId) {
        boolean handled = true;
        switch (itemTypeId) {
            // With an exhibitor configured, a user is shown as a lead; e.g. showItem(42,
            // TYPE_USER) then opens LeadSectionFragment with z_id 42, otherwise
            // UserSectionFragment.
            case DbConstants.TYPE_USER:
                if (mConfig.getExhibitorId() != null) {
                    showLead(z_id);
                } else {
                    showUser(z_id);
                }
                break;
            case DbConstants.TYPE_EVENT:
                // Negative ids belong to meetings
                if (z_id < 0) {
                    showMeeting(z_id);
                } else {
                    showEvent(z_id);
                }
                break;
            case DbConstants.TYPE_POSTER:
                showPoster(z_id);
                break;
            case DbConstants.TYPE_EXHIBITOR:
                showExhibitor(z_id, 1);
                break;
            case DbConstants.TYPE_MEETING:
                showMeeting(z_id);
                break;
            // Unknown type ids start nothing and report false. For the listed types the id is a
            // primitive, so each detail intent is built and true is returned.
            default:
                handled = false;
        }

        return handled;
    }


    /**
     * The camera check reads mContext directly. Without a camera a short Toast is shown instead
     * and no activity starts.
     */
    public void showQrScanner(String title) {
        if (CameraUtils.isCameraAvailable(mContext)) {
            Intent intent = new Intent(getIntentContext(), ScannerActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);
        } else {
            Toast.makeText(getIntentContext(), "Rear facing camera not present :(",
                    Toast.LENGTH_SHORT).show();
        }
    }


    public void showConferences() {
        Intent intent = new Intent(getIntentContext(), ConferenceListActivity.class);
        // setFlags replaces any existing flags with CLEAR_TOP, so an existing conference list in
        // the task comes forward with the activities above it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Tries to route the URL to a native screen first; only when getIntentForInternalUri finds no
     * route does it fall back to LinkFragment, which receives the URL under "link_url".
     */
    public Intent getLinkIntent(String title, String url) {
        Intent intent = getIntentForInternalUri(url);
        if (intent == null) {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("link_url", url);
            intent = getIntent(LinkFragment.class.getName(), fragmentArgs, title);
        }
        return intent;
    }


    public void showLink(String title, String url) {
        startActivity(getLinkIntent(title, url));
    }


    /**
     * Branches are tried in order. Member paths match by prefix, parse the last segment as an id
     * and give an intent only if that record exists in the local database. List paths match
     * exactly and turn query parameters into sort and tag arguments. The host is not checked here;
     * null is returned when nothing matches.
     */
    public Intent getIntentForInternalUri(String url) {
        Intent intent = null;
        Uri uri = Uri.parse(url);
        if (uri.getPath().startsWith("/user/member")) {
            Long userId = Long.parseLong(uri.getLastPathSegment());
            if (User.findById(mConfig.getDbHelper(), userId) != null) {
                intent = getUserIntent(userId);
            }
        } else if (uri.getPath().startsWith("/exhibitor/member")) {
            Long exhibitorId = Long.parseLong(uri.getLastPathSegment());
            Exhibitor exhibitor = Exhibitor.findById(mConfig.getDbHelper(), exhibitorId);
            if (exhibitor != null) {
                intent = getExhibitorIntent(exhibitorId, exhibitor.getSponsor());
            }
        } else if (uri.getPath().startsWith("/event/member")) {
            Long eventId = Long.parseLong(uri.getLastPathSegment());
            if (Event.findById(mConfig.getDbHelper(), eventId) != null) {
                intent = getEventIntent(eventId);
            }
        } else if (uri.getPath().startsWith("/poster/member")) {
            Long posterId = Long.parseLong(uri.getLastPathSegment());
            if (Poster.findById(mConfig.getDbHelper(), posterId) != null) {
                intent = getPosterIntent(posterId);
            }
        } else if (url.contains("localhost") && !TextUtils.isEmpty(uri.getQuery())
                && uri.getQuery().contains("map_id") && uri.getQuery().contains("feature_id")) {
            // local links to a map feature
            try {
                Long mapId = Long.parseLong(uri.getQueryParameter("map_id"));
                Long featureId = Long.parseLong(uri.getQueryParameter("feature_id"));
                // An id of 0 for either parameter counts as absent, so no intent is built.
                if (mapId != null && mapId != 0 && featureId != null && featureId != 0) {
                    intent = getMapFeatureIntent(mapId, featureId);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }

        } else if (uri.getPath().equals("/user")) {
            // "order" is read first and "user_order" only when it is empty. The name is mapped to
            // a sort index through SortHelper; a name absent from the mapping adds nothing, so the
            // list opens unsorted by argument.
            Bundle extras = new Bundle();
            String orderStr = uri.getQueryParameter("order");
            if (TextUtils.isEmpty(orderStr)) {
                orderStr = uri.getQueryParameter("user_order");
            }
            if (!TextUtils.isEmpty(orderStr)) {
                Map<String, Integer> sortMapping = SortHelper.getUserSortMapping(mConfig);
                Integer sortIndex = sortMapping.get(orderStr);
                if (sortIndex != null) {
                    extras.putInt(UserOptions.USER_SORT_INDEX_PARAM, sortIndex);
                }
            }
            String tagIds = uri.getQueryParameter("tag_ids");
            if (!TextUtils.isEmpty(tagIds)) {
                // Tag ids are resolved against the app config and stored as JSON, the form the
                // list fragment reads under its tags key.
                List<Tag> tags = Tag.listFromString(mConfig.getAppConfig(), tagIds);
                extras.putString(UserOptions.USER_TAGS_PARAM, Tag.listToJson(tags));
            }
            intent = getAttendeesIntent(extras);

        } else if (uri.getPath().equals("/event")) {
            // Same order and tag handling as "/user" with event keys, plus an optional "track_id"
            // stored under the key getTrackEventsIntent uses.
            Bundle extras = new Bundle();
            String orderStr = uri.getQueryParameter("order");
            if (TextUtils.isEmpty(orderStr)) {
                orderStr = uri.getQueryParameter("event_order");
            }
            if (!TextUtils.isEmpty(orderStr)) {
                Map<String, Integer> sortMapping = SortHelper.getEventSortMapping(mConfig);
                Integer sortIndex = sortMapping.get(orderStr);
                if (sortIndex != null) {
                    extras.putInt(EventOptions.EVENT_SORT_INDEX_PARAM, sortIndex);
                }
            }
            String tagIds = uri.getQueryParameter("tag_ids");
            if (!TextUtils.isEmpty(tagIds)) {
                List<Tag> tags = Tag.listFromString(mConfig.getAppConfig(), tagIds);
                extras.putString(EventOptions.EVENT_TAGS_PARAM, Tag.listToJson(tags));
            }
            String trackId = uri.getQueryParameter("track_id");
            if (!TextUtils.isEmpty(trackId)) {
                extras.putLong(EventOptions.EVENT_TRACK_ID_PARAM, Long.parseLong(trackId));
            }
            intent = getSessionsIntent(extras);

        } else if (uri.getPath().equals("/exhibitor/exhibitor")) {
            // Exhibitor list, reading "exhibitor_order" when "order" is empty.
            Bundle extras = new Bundle();
            String orderStr = uri.getQueryParameter("order");
            if (TextUtils.isEmpty(orderStr)) {
                orderStr = uri.getQueryParameter("exhibitor_order");
            }
            if (!TextUtils.isEmpty(orderStr)) {
                Map<String, Integer> sortMapping = SortHelper.getExhibitorSortMapping(mConfig);
                Integer sortIndex = sortMapping.get(orderStr);
                if (sortIndex != null) {
                    extras.putInt(ExhibitorOptions.EXHIBITOR_SORT_INDEX_PARAM, sortIndex);
                }
            }
            String tagIds = uri.getQueryParameter("tag_ids");
            if (!TextUtils.isEmpty(tagIds)) {
                List<Tag> tags = Tag.listFromString(mConfig.getAppConfig(), tagIds);
                extras.putString(ExhibitorOptions.EXHIBITOR_TAGS_PARAM, Tag.listToJson(tags));
            }
            intent = getExhibitorsIntent(extras);

        } else if (uri.getPath().equals("/exhibitor/sponsor")) {
            // Sponsors also fall back to the "exhibitor_order" parameter but use the sponsor sort
            // mapping and sponsor argument keys.
            Bundle extras = new Bundle();
            String orderStr = uri.getQueryParameter("order");
            if (TextUtils.isEmpty(orderStr)) {
                orderStr = uri.getQueryParameter("exhibitor_order");
            }
            if (!TextUtils.isEmpty(orderStr)) {
                Map<String, Integer> sortMapping = SortHelper.getSponsorSortMapping(mConfig);
                Integer sortIndex = sortMapping.get(orderStr);
                if (sortIndex != null) {
                    extras.putInt(SponsorOptions.SPONSOR_SORT_INDEX_PARAM, sortIndex);
                }
            }
            String tagIds = uri.getQueryParameter("tag_ids");
            if (!TextUtils.isEmpty(tagIds)) {
                List<Tag> tags = Tag.listFromString(mConfig.getAppConfig(), tagIds);
                extras.putString(SponsorOptions.SPONSOR_TAGS_PARAM, Tag.listToJson(tags));
            }
            intent = getSponsorsIntent(extras);

        } else if (uri.getPath().equals("/poster")) {
            // Poster list, reading "poster_order" when "order" is empty.
            Bundle extras = new Bundle();
            String orderStr = uri.getQueryParameter("order");
            if (TextUtils.isEmpty(orderStr)) {
                orderStr = uri.getQueryParameter("poster_order");
            }
            if (!TextUtils.isEmpty(orderStr)) {
                Map<String, Integer> sortMapping = SortHelper.getPosterSortMapping(mConfig);
                Integer sortIndex = sortMapping.get(orderStr);
                if (sortIndex != null) {
                    extras.putInt(PosterOptions.POSTER_SORT_INDEX_PARAM, sortIndex);
                }
            }
            String tagIds = uri.getQueryParameter("tag_ids");
            if (!TextUtils.isEmpty(tagIds)) {
                List<Tag> tags = Tag.listFromString(mConfig.getAppConfig(), tagIds);
                extras.putString(PosterOptions.POSTER_TAGS_PARAM, Tag.listToJson(tags));
            }
            intent = getPostersIntent(extras);

        } else if (uri.getPath().equals("/speaker")) {
            // Speakers reuse the user sort mapping, the "user_order" fallback and the user
            // argument keys, but open the speaker list.
            Bundle extras = new Bundle();
            String orderStr = uri.getQueryParameter("order");
            if (TextUtils.isEmpty(orderStr)) {
                orderStr = uri.getQueryParameter("user_order");
            }
            if (!TextUtils.isEmpty(orderStr)) {
                Map<String, Integer> sortMapping = SortHelper.getUserSortMapping(mConfig);
                Integer sortIndex = sortMapping.get(orderStr);
                if (sortIndex != null) {
                    extras.putInt(UserOptions.USER_SORT_INDEX_PARAM, sortIndex);
                }
            }
            String tagIds = uri.getQueryParameter("tag_ids");
            if (!TextUtils.isEmpty(tagIds)) {
                List<Tag> tags = Tag.listFromString(mConfig.getAppConfig(), tagIds);
                extras.putString(UserOptions.USER_TAGS_PARAM, Tag.listToJson(tags));
            }
            intent = getSpeakersIntent(extras);

        } else if (uri.getPath().equals("/conference")) {
            // getConferencesIntent prefers an existing conference tab over the list fragment.
            intent = getConferencesIntent();

        } else if (uri.getPath().equals("/login")) {
            // The login screen opens marked as home.
            intent = getLoginAsHomeIntent();

        } else if (uri.getPath().equals("/conference/home")) {
            // Conference home opens the tabbed home screen.
            intent = getHomeIntent();

        } else if (uri.getPath().equals("/user/set_password")) {
            // Set-password link.
            intent = getSetPasswordIntent();

        } else if (uri.getPath().equals("/user/activate")) {
            // Account activation uses the same set-password screen.
            intent = getSetPasswordIntent();

        } else if (uri.getPath().equals("/beacon_benefits")) {
            // Opens BeaconBenefitsActivity directly, marked as home.
            intent = new Intent(getIntentContext(), BeaconBenefitsActivity.class);
            intent.putExtra("is_home", true);
        }

        return intent;
    }


    /**
     * Compares the whole path against this list with equals; the member entries also take a
     * record id after them, so "/user/member/42" passes. The host and query are not part of the
     * check. A path absent from this list is never routed by handleInternalUri, even when
     * getIntentForInternalUri has a branch for it.
     */
    public boolean isInternalUri(Uri uri) {
        List<String> internalUriPrefixes = new ArrayList<String>();
        internalUriPrefixes.add("/user/member");
        internalUriPrefixes.add("/event/member");
        internalUriPrefixes.add("/exhibitor/member");
        internalUriPrefixes.add("/poster/member");
        internalUriPrefixes.add("/map_feature");
        internalUriPrefixes.add("/login");
        internalUriPrefixes.add("/conference/home");
        internalUriPrefixes.add("/galvotor/home");
        internalUriPrefixes.add("/user/set_password");
        internalUriPrefixes.add("/user/activate");
        internalUriPrefixes.add("/user");
        internalUriPrefixes.add("/event");
        internalUriPrefixes.add("/exhibitor/exhibitor");
        internalUriPrefixes.add("/exhibitor/sponsor");
        internalUriPrefixes.add("/poster");
        internalUriPrefixes.add("/speaker");
        internalUriPrefixes.add("/conference");
        internalUriPrefixes.add("/beacon_benefits");
        return internalUriPrefixes.contains(uri.getPath())
                || uri.getPath().matches("/(user|event|exhibitor|poster)/member/\\d+");
    }


    /**
     * Only paths accepted by isInternalUri are considered; anything else returns false and is left
     * to the caller. A known host is routed in place, counting as handled only when an intent was
     * built; any other host saves the link and restarts the app at MainActivity.
     */
    public boolean handleInternalUri(String url) {
        boolean handled = false;

        Uri uri = Uri.parse(url);
        if (isInternalUri(uri)) {
            if (uri.getHost().equals("localhost") ||
                    uri.getHost().equals(mConfig.getConference().getHost()) ||
                    uri.getHost().equals(mConfig.getConference().getHostInternal())) {
                Intent intent = getIntentForInternalUri(url);
                if (intent != null) {
                    startActivity(intent);
                    handled = true;
                }
            } else {
                // Host doesn't match any we're aware of, so remember the link and restart from the main activity
                GlobalPrefs.setAppLinkUrl(mConfig.getPrefsManager(), url);
                // CLEAR_TASK together with NEW_TASK empties the task so MainActivity becomes its
                // root. The URL is saved first because the screens that saw the link are discarded
                // by this restart.
                Intent intent = new Intent(getIntentContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                handled = true;
                // Only an activity Router finishes its host here; fragment and context Routers
                // leave their screens to the cleared task.
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        }

        return handled;
    }


    public void showAttendees() {
        startActivity(getAttendeesIntent());
    }


    public Intent getAttendeesIntent() {
        // The no-argument and bundle overloads of each list intent share the fragment and title;
        // the bundle variants are fed by the link paths in getIntentForInternalUri.
        return getIntent(AttendeeListFragment.class.getName(), R.string.user_other);
    }


    public Intent getAttendeesIntent(Bundle extras) {
        return getIntent(AttendeeListFragment.class.getName(), extras, R.string.user_other);
    }


    public void showSessions() {
        startActivity(getSessionsIntent());
    }


    public Intent getSessionsIntent() {
        // Session list with no filter; the bundle overload below carries the sort, tag and track
        // arguments.
        return getIntent(SessionListFragment.class.getName(), R.string.event_other);
    }


    public Intent getSessionsIntent(Bundle extras) {
        return getIntent(SessionListFragment.class.getName(), extras, R.string.event_other);
    }


    public void showExhibitors() {
        startActivity(getExhibitorsIntent());
    }


    public Intent getExhibitorsIntent() {
        // Exhibitor list with no filter; the bundle overload below takes the sort and tag
        // arguments built from links.
        return getIntent(ExhibitorListFragment.class.getName(), R.string.exhibitor_other);
    }


    public Intent getExhibitorsIntent(Bundle extras) {
        return getIntent(ExhibitorListFragment.class.getName(), extras, R.string.exhibitor_other);
    }


    public void showSponsors() {
        startActivity(getSponsorsIntent());
    }


    public Intent getSponsorsIntent() {
        // Sponsor list with no filter; the bundle overload below takes the arguments from
        // "/exhibitor/sponsor" links.
        return getIntent(SponsorListFragment.class.getName(), R.string.sponsor_other);
    }


    public Intent getSponsorsIntent(Bundle extras) {
        return getIntent(SponsorListFragment.class.getName(), extras, R.string.sponsor_other);
    }


    public void showSpeakers() {
        startActivity(getSpeakersIntent());
    }


    public Intent getSpeakersIntent() {
        // Speaker list with no filter; "/speaker" links use the bundle overload with user sort and
        // tag keys.
        return getIntent(SpeakerListFragment.class.getName(), R.string.speaker_other);
    }


    public Intent getSpeakersIntent(Bundle extras) {
        return getIntent(SpeakerListFragment.class.getName(), extras, R.string.speaker_other);
    }


    /**
     * Finds a tab only when the Router was built from a TabbedActivity. The first top menu item
     * whose action type equals the argument wins, and its position becomes "TAB_INDEX"; e.g. items
     * [feed, CONFERENCES_VIEW] with "CONFERENCES_VIEW" give TAB_INDEX 1. With no match, null is
     * returned.
     */
    public Intent getIntentFromActionType(String actionType) {
        Intent intent = null;

        // Determine whether an activity tab matches the given action type
        List<ZMenuItem> menuItems = null;
        if (mActivity != null && mActivity instanceof TabbedActivity) {
            menuItems = ((TabbedActivity) mActivity).getTopMenuItems();
        }
        if (menuItems != null && !menuItems.isEmpty()) {
            for (int i = 0; i < menuItems.size(); i++) {
                if (menuItems.get(i).getActionType().equals(actionType)) {
                    intent = new Intent(getIntentContext(), TabbedActivity.class);
                    intent.putExtra("TAB_INDEX", i);
                    break;
                }
            }
        }

        return intent;
    }


    /**
     * Used by "/conference" links. Unlike showConferences, which always opens
     * ConferenceListActivity, this reuses a matching home tab when one exists.
     */
    public Intent getConferencesIntent() {
        // Prefer a tab showing the conference list, if there is one; otherwise show the
        // conference list fragment
        Intent intent = getIntentFromActionType("CONFERENCES_VIEW");
        if (intent == null) {
            intent = getIntent(AllConferenceListFragment.class.getName(), R.string.conference_other);
        }
        return intent;
    }


    public void showPosters() {
        startActivity(getPostersIntent());
    }


    public Intent getPostersIntent() {
        // Poster list with no filter; the bundle overload below takes the arguments built from
        // "/poster" links.
        return getIntent(PosterListFragment.class.getName(), R.string.poster_other);
    }


    public Intent getPostersIntent(Bundle extras) {
        return getIntent(PosterListFragment.class.getName(), extras, R.string.poster_other);
    }

}
