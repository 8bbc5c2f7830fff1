/*
 * Runs the first onboarding screen: it picks one of two layouts, shows a launch image on the
 * standard one, and sends the typed email to a lookup task through a retained progress fragment.
 * When the task finishes, handleResult stores the account fields in the flow arguments and moves
 * the flow to "not_found", "active" or "inactive". On failure it shows a non-cancelable dialog
 * whose Help button opens the onboarding support link. Flow arguments are cleared in
 * onActivityCreated, so each visit starts from an empty bundle.
 */
package com.galvotor.fragments;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.galvotor.R;
import com.galvotor.api.dto.OnboardingUserDTO;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.OnboardingLookupTask;
import com.galvotor.db.prefs.ConferencePrefs;
import com.galvotor.dbext.models.helpers.GaEventHelper;
import com.galvotor.interfaces.ConfirmationDialogHandler;
import com.galvotor.ui.ZButton;
import com.galvotor.util.UIUtils;
import com.galvotor.util.ZTracker;

public class OnboardingWelcomeFragment extends FlowStateFragment implements SyncTaskRetainedFragment.ResultHandler, ConfirmationDialogHandler {
    /**
     * Tag under which the error dialog is shown with the activity's support fragment manager.
     */
    private static final String TAG_ERROR_DIALOG = "OnboardingErrorDialog";

    @BindView(R.id.email) EditText email;
    @BindView(R.id.continue_btn) ZButton continueButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout;
        // The alternative layout is used only when the conference id is 0, the conference is
        // public and the app is not an exhibitor app; every other case gets the standard layout
        // with the splash image.
        if (getConfig().getConferenceId() == 0 &&
                getConfig().getConference().isPublic &&
                !getConfig().getAppInfo().isExhibitorApp()) {
            layout = inflater.inflate(R.layout.fragment_onboarding_welcome_galvotor,
                    container, false);
        } else {
            layout = inflater.inflate(R.layout.fragment_onboarding_welcome,
                    container, false);
            // setupSplash works on the inflated layout through findViewById, so it does not depend
            // on the ButterKnife fields bound below.
            setupSplash(layout);
        }

        // Binding runs after either inflate, so the fields come from whichever layout was chosen;
        // skip_btn is bound as optional, so a layout without it still binds.
        ButterKnife.bind(this, layout);

        return layout;
    }

    public void setupSplash(View layout) {
        String url = null;
        // Any orientation other than portrait or landscape, such as undefined, falls back to the
        // portrait URL.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                url = ConferencePrefs.getPortraitLaunchScreenUrl(getConfig().getPrefsManager());
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                url = ConferencePrefs.getLandscapeLaunchScreenUrl(getConfig().getPrefsManager());
                break;
            default:
                url = ConferencePrefs.getPortraitLaunchScreenUrl(getConfig().getPrefsManager());
                break;
        }
        ImageView splashscreenView = (ImageView) layout.findViewById(R.id.splashscreen);
        // A null or empty URL shows the bundled splash drawable instead of loading from the
        // network.
        if (!TextUtils.isEmpty(url)) {
            long id = ConferencePrefs.getLaunchScreenCreativeId(getConfig().getPrefsManager());
            // An id of -1 is skipped; any other stored value records a creative impression before
            // the image loads.
            if (id != -1L) {
                GaEventHelper.trackCreativeIdImpression(ZTracker.getInstance(getConfig()), id);
            }

            // Picasso loads asynchronously, so the image appears in the view some time after
            // onCreateView returns.
            Picasso.with(getContext())
                    .load(url)
                    .into(splashscreenView);
        } else {
            splashscreenView.setImageResource(R.drawable.splash);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passing this makes the retained fragment deliver task results to handleResult while
        // showing the processing message.
        mSyncTaskRetainedFragment = ProgressDialogRetainedFragment.getInstance(
                this, R.string.actions_processing,  false);

        // Clearing the flow args drops values left from an earlier pass through the flow;
        // handleResult fills them again after a lookup.
        getFlowArgs().clear();
    }

    @OnClick(R.id.continue_btn)
    public void continueClicked(View view) {
        UIUtils.hideKeyboard(getBaseActivity());

        // The email text is passed as typed, including an empty string; no check is made here.
        OnboardingLookupTask task = new OnboardingLookupTask(getConfig(), email.getText().toString());
        // If the retained fragment is null, the click does nothing.
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.startTask(task);
        }
    }

    @Optional
    @OnClick(R.id.skip_btn)
    public void skipClicked(View view) {
        UIUtils.hideKeyboard(getBaseActivity());

        // Skipping shows the home screen and finishes the host activity, which ends the onboarding
        // flow.
        getRouter().showHome();
        getActivity().finish();
    }

    @Override
    public void handleResult(DataSyncTask.Result result) {
        if (result.isSuccess()) {
            // On success the result is cast to OnboardingUserDTO, so any other result type would
            // throw ClassCastException.
            OnboardingUserDTO userDTO = (OnboardingUserDTO) result.getResult();
            Bundle args = new Bundle();
            args.putString("email", userDTO.email);
            args.putString("phone", userDTO.phone);
            args.putBoolean("active", userDTO.active);
            args.putBoolean("accountFound", userDTO.accountFound);

            setFlowArgs(args);

            // The order of the checks matters: accountFound is tested first, so a missing account
            // goes to "not_found" even if active is true. For example, accountFound=true with
            // active=false leads to "inactive".
            if (!userDTO.accountFound) {
                nextState("not_found");
            } else if (userDTO.active) {
                nextState("active");
            } else {
                nextState("inactive");
            }
        } else {
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("title", getConfig().getConference().name);
            // On failure the result is cast to String and shown as the dialog message.
            dialogArgs.putString("message", (String) result.getResult());
            dialogArgs.putInt("yes_res_id", R.string.actions_ok);
            dialogArgs.putInt("no_res_id", R.string.actions_help);
            // With cancelable set to false, the user has to choose OK or Help.
            dialogArgs.putBoolean("cancelable", false);

            DialogFragment fragment = GenericConfirmationDialogFragment.newInstance(dialogArgs, this);

            fragment.show(getActivity().getSupportFragmentManager(), TAG_ERROR_DIALOG);
        }
    }

    /**
     * OK takes no action, which leaves the user on this screen to try again.
     */
    @Override
    public void onPositiveConfirmation(DialogInterface dialog, int which) {

    }

    @Override
    public void onNegativeConfirmation(DialogInterface dialog, int which) {
        // Help opens the conference's onboarding support URL with a translated title.
        getRouter().showLink(
                getConfig().t(R.string.resources_onboarding_need_help_title),
                getConfig().getConference().getOnboardingSupportUrl());
    }
}
