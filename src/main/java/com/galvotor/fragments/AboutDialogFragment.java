/*
 * Shows an About dialog with the app name, version, API version, and links to the privacy policy
 * and support pages. Links come from the current conference when it has non-empty ones, otherwise
 * from built-in defaults. The text is assembled as HTML, converted to spans, and placed in an
 * inflated TextView that opens links on tap. The OK button closes the dialog.
 */
package com.galvotor.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.config.AppInfo;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;

public class AboutDialogFragment extends DialogFragment {

    /**
     * Default privacy-policy address, used when no conference is loaded or the conference's own
     * privacy URL is empty.
     */
    private final String PRIVACY_POLICY_URL = "https://vendor.example/privacy-policy/";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must be a BaseActivity, or this cast throws ClassCastException. Its Config
        // supplies the conference overrides and the translated title.
        BaseActivity activity = (BaseActivity) getActivity();
        AppInfo appInfo = new AppInfo(activity.getApplicationContext());
        final Config config = activity.getConfig();
        String appName = "<p><b>" + appInfo.getApplicationName() + "</b></p>";
        String versionCode = Integer.toString(appInfo.getVersionCode());
        // Version name and code are joined with a slash, so name 2.1 with code 40 shows as
        // "Version: 2.1/40".
        String versionName = "<p><b>Version</b>: " + appInfo.getVersionName() + "/" + versionCode + "</p>";

        String privacyPolicyUrl = PRIVACY_POLICY_URL;
        Conference conference = config.getConference();

        // A conference value replaces the default only when the conference is non-null and the
        // value is non-empty; an empty string keeps the default.
        if (conference != null && !TextUtils.isEmpty(conference.getPrivacyPolicyUrl())) {
            privacyPolicyUrl = conference.getPrivacyPolicyUrl();
        }

        String privacyLink = "<p><a href=\"" + privacyPolicyUrl + "\">Privacy policy</a></p>";

        String supportUrl = "https://support.vendor.example";
        conference = config.getConference();

        if (conference != null && !TextUtils.isEmpty(conference.getSupportUrl())) {
            supportUrl = conference.getSupportUrl();
        }

        String supportLink = "<p><a href=\"" + supportUrl + "\">Support</a></p>";
        String apiVersion = "<p><b>API Version</b>: 8</p>";

        String htmlText = appName + versionName + apiVersion + privacyLink + supportLink;
        SpannableStringBuilder spanned = new SpannableStringBuilder();
        // Html.fromHtml turns the paragraphs into separate blocks and the anchors into URLSpans.
        spanned.append(Html.fromHtml(htmlText));

        TextView message = (TextView) getActivity().getLayoutInflater().inflate(R.layout.about_dialog, null);
        message.setText(spanned);
        // Without LinkMovementMethod the URLSpans still look like links, but tapping them does
        // nothing.
        message.setMovementMethod(new LinkMovementMethod());

        return new AlertDialog.Builder(getActivity()).setTitle(config.t(R.string.about)).setView(message)
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }
}
