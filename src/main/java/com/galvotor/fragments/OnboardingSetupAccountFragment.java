package com.galvotor.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvotor.R;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.OnboardingSetupAccountTask;
import com.galvotor.dbext.models.actions.Action;
import com.galvotor.util.ToolbarUtils;

public class OnboardingSetupAccountFragment extends FlowStateFragment implements
        SyncTaskRetainedFragment.ResultHandler {

    /**
     * Values of MODE in the flow args; setupUi treats a missing mode as MODE_VERIFY and draws
     * nothing for any other value.
     */
    public static final int MODE_VERIFY = 1;
    public static final int MODE_RESET = 2;

    /**
     * Flow-arg keys; a true LINK_SENT switches both layouts and the buttons to their after-sending
     * state.
     */
    public static final String MODE = "mode";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String LINK_SENT = "link_sent";

    /**
     * ButterKnife fills these in onCreateView, and they are null before then, so setupUi may only
     * run after binding.
     */
    @BindView(R.id.title) TextView title;
    @BindView(R.id.subtitle) TextView subtitle;
    @BindView(R.id.verify_with) TextView verifyWith;
    @BindView(R.id.info_icon) TextView infoIcon;
    @BindView(R.id.send_link_btn) Button sendLinkBtn;
    @BindView(R.id.bottom_buttons_layout) LinearLayout bottomButtonsLayout;
    @BindView(R.id.i_know_my_password_large_btn) TextView iKnowMyPasswordLargeBtn;
    @BindView(R.id.resend_link_btn) TextView resendLinkBtn;
    @BindView(R.id.i_know_my_password_btn) TextView iKnowMyPasswordBtn;
    @BindView(R.id.email_btn) RadioButton emailBtn;
    @BindView(R.id.sms_btn) RadioButton smsBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Always-shown help item that opens the conference's onboarding support URL through the
        // router.
        MenuItem menuItem = menu.add(0, R.id.menu_help, 0,
                getConfig().t(R.string.actions_help));
        menuItem.setIcon(R.drawable.ic_action_help);
        ToolbarUtils.tintMenuIcon(menuItem, getResources().getColor(R.color.toolbar_text_color));
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_onboarding_setup_account, container, false);
        ButterKnife.bind(this, root);
        // Runs right after binding, so each newly created view reflects the current flow args.
        setupUi();
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_help) {
            getRouter().showLink(
                    getConfig().t(R.string.resources_onboarding_need_help_title),
                    getConfig().getConference().getOnboardingSupportUrl());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Task results come back to handleResult through this retained progress fragment, which
        // shows the "processing" label; sendLink checks it for null before starting a task.
        mSyncTaskRetainedFragment = ProgressDialogRetainedFragment.getInstance(this, R.string
                .actions_processing, false);
    }

    public void setupUi() {
        Bundle args = getFlowArgs();
        int mode = args.getInt(MODE, MODE_VERIFY);
        switch (mode) {
            case MODE_VERIFY:
                setupVerifyAccountUi();
                break;
            case MODE_RESET:
                setupResetPasswordUi();
                break;
            default:
                break;
        }
    }

    /**
     * Before sending, this shows the "you are new" title and asks how to verify. After sending, it
     * hides the title and tells the user to check SMS or email according to the strategy.
     */
    public void setupVerifyAccountUi() {
        Bundle args = getFlowArgs();
        String email = args.getString(EMAIL);
        String phone = args.getString(PHONE);
        boolean linkSent = getFlowArgs().getBoolean(LINK_SENT, false);
        // The strategy stays "EMAIL" by default until sendLink stores the user's choice.
        String strategy = getFlowArgs().getString("strategy", "EMAIL");
        if (linkSent) {
            title.setVisibility(View.GONE);
            if (strategy.equals("SMS")) {
                subtitle.setText(getConfig().t(R.string.resources_onboarding_receive_sms));
                verifyWith.setText(getConfig().t(R.string.resources_onboarding_check_sms));
            } else {
                subtitle.setText(getConfig().t(R.string.resources_onboarding_receive_email));
                verifyWith.setText(getConfig().t(R.string.resources_onboarding_check_email));
            }
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(getConfig().t(R.string.resources_onboarding_you_are_new));
            // Choice wording is used only when both email and phone are non-empty; for example, an
            // email with a null phone gets the "please verify" and "verify with email" texts.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                subtitle.setText(getConfig().t(R.string.resources_onboarding_verify_how));
            } else {
                subtitle.setText(getConfig().t(R.string.resources_onboarding_please_verify));
            }
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                verifyWith.setText(getConfig().t(R.string.resources_onboarding_verify_with_email_or_sms));
            } else {
                verifyWith.setText(getConfig().t(R.string.resources_onboarding_verify_with_email));
            }
        }

        // Each radio button is shown only if its contact value exists; it is labelled with that
        // value and checked when it matches the strategy. With strategy "SMS" and both values set,
        // only the phone button starts checked.
        if (!TextUtils.isEmpty(email)) {
            emailBtn.setVisibility(View.VISIBLE);
            emailBtn.setText(email);
            emailBtn.setChecked(strategy.equals("EMAIL"));
        } else {
            emailBtn.setVisibility(View.GONE);
            emailBtn.setChecked(false);
        }

        if (!TextUtils.isEmpty(phone)) {
            smsBtn.setVisibility(View.VISIBLE);
            smsBtn.setText(phone);
            smsBtn.setChecked(strategy.equals("SMS"));
        } else {
            smsBtn.setVisibility(View.GONE);
            smsBtn.setChecked(false);
        }

        // The info icon uses the activity's icon font, with the glyph Action gives for
        // "PAGE_VIEW".
        Typeface typeface = getBaseActivity().getIconFont();
        infoIcon.setTypeface(typeface);
        infoIcon.setText(Action.getIconString("PAGE_VIEW"));

        setupLinkButtons();
    }

    /**
     * Follows the verify layout, but uses reset wording before sending and hides the title in
     * every state.
     */
    public void setupResetPasswordUi() {
        Bundle args = getFlowArgs();
        String email = args.getString(EMAIL);
        String phone = args.getString(PHONE);
        boolean linkSent = getFlowArgs().getBoolean(LINK_SENT, false);
        String strategy = getFlowArgs().getString("strategy", "EMAIL");
        if (linkSent) {
            if (strategy.equals("SMS")) {
                subtitle.setText(getConfig().t(R.string.resources_onboarding_receive_sms));
                verifyWith.setText(getConfig().t(R.string.resources_onboarding_check_sms));
            } else {
                subtitle.setText(getConfig().t(R.string.resources_onboarding_receive_email));
                verifyWith.setText(getConfig().t(R.string.resources_onboarding_check_email));
            }
        } else {
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                subtitle.setText(getConfig().t(R.string.resources_onboarding_reset_how));
            } else {
                subtitle.setText(getConfig().t(R.string.resources_onboarding_reset_password));
            }
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                verifyWith.setText(getConfig().t(R.string.resources_onboarding_verify_with_email_or_sms));
            } else {
                verifyWith.setText(getConfig().t(R.string.resources_onboarding_verify_with_email));
            }
        }

        // Hidden here whether or not the link was sent.
        title.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(email)) {
            emailBtn.setVisibility(View.VISIBLE);
            emailBtn.setText(email);
            emailBtn.setChecked(strategy.equals("EMAIL"));
        } else {
            emailBtn.setVisibility(View.GONE);
            emailBtn.setChecked(false);
        }

        if (!TextUtils.isEmpty(phone)) {
            smsBtn.setVisibility(View.VISIBLE);
            smsBtn.setText(phone);
            smsBtn.setChecked(strategy.equals("SMS"));
        } else {
            smsBtn.setVisibility(View.GONE);
            smsBtn.setChecked(false);
        }

        Typeface typeface = getBaseActivity().getIconFont();
        infoIcon.setTypeface(typeface);
        infoIcon.setText(Action.getIconString("PAGE_VIEW"));

        setupLinkButtons();
    }

    public void setupLinkButtons() {
        if (getFlowArgs().getBoolean(LINK_SENT, false)) {
            sendLinkBtn.setEnabled(false);
            sendLinkBtn.setText(getConfig().t(R.string.resources_onboarding_link_sent));
            // With no listener and disabled, the sent button cannot send again; resending goes
            // through resendLinkBtn.
            sendLinkBtn.setOnClickListener(null);
            sendLinkBtn.setTextColor(getResources().getColor(R.color.black));
            iKnowMyPasswordLargeBtn.setVisibility(View.GONE);
            bottomButtonsLayout.setVisibility(View.VISIBLE);
            resendLinkBtn.setVisibility(View.VISIBLE);
            resendLinkBtn.setText(getConfig().t(R.string.resources_onboarding_resend_link));
            resendLinkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLink();
                }
            });
            iKnowMyPasswordBtn.setVisibility(View.VISIBLE);
            iKnowMyPasswordBtn.setText(getConfig().t(R.string.resources_onboarding_i_know_my_password));
            iKnowMyPasswordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextState("i_know_my_password");
                }
            });
        } else {
            sendLinkBtn.setText(getConfig().t(R.string.resources_onboarding_send_link));
            sendLinkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLink();
                }
            });
            iKnowMyPasswordLargeBtn.setVisibility(View.VISIBLE);
            iKnowMyPasswordLargeBtn.setText(getConfig().t(R.string.resources_onboarding_i_know_my_password));
            iKnowMyPasswordLargeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextState("i_know_my_password");
                }
            });
            // The bottom row and both of its buttons stay hidden until a link has been sent.
            bottomButtonsLayout.setVisibility(View.GONE);
            iKnowMyPasswordBtn.setVisibility(View.GONE);
            resendLinkBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The strategy is "EMAIL" if the email button is checked, else "SMS" if the SMS button is
     * checked, else "EMAIL". The email from the flow args is passed to the task for either
     * strategy.
     */
    public void sendLink() {
        Bundle args = getFlowArgs();
        String email = args.getString(EMAIL);
        String strategy = "EMAIL";
        if (emailBtn.isChecked()) {
            strategy = "EMAIL";
        } else if (smsBtn.isChecked()) {
            strategy = "SMS";
        }
        // Stored in the flow args so the redrawn layout shows the channel that was actually used.
        getFlowArgs().putString("strategy", strategy);
        OnboardingSetupAccountTask task = new OnboardingSetupAccountTask(getConfig(), email, strategy);
        // No task starts while the retained fragment has not been created yet.
        if (mSyncTaskRetainedFragment != null) {
            mSyncTaskRetainedFragment.startTask(task);
        }
    }

    @Override
    public void handleResult(DataSyncTask.Result result) {
        if (result.isSuccess()) {
            // The old flag is read before it is overwritten, to tell a first send from a resend:
            // the first success sees false and goes to "send_link", and a later one sees true and
            // goes to "resend_link".
            boolean wasSentPreviously = getFlowArgs().getBoolean("link_sent");
            getFlowArgs().putBoolean(LINK_SENT, true);

            // Redraws before advancing so the view already shows the sent state.
            setupUi();

            if (wasSentPreviously) {
                nextState("resend_link");
            } else {
                nextState("send_link");
            }
        } else {
            // On failure, the result payload is cast to String and shown as a long toast, and the
            // flow args stay unchanged.
            Toast.makeText(getActivity(), (String) result.getResult(), Toast.LENGTH_LONG).show();
        }
    }

}
