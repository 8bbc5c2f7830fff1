/*
 * Shows a splash screen with a loading indicator and attaches a view-less MainFragment, looked up
 * by tag so a re-created activity reuses the one already kept. On each resume, unless the intent
 * carries the close flag, it refreshes config, stores the URL of an incoming VIEW link in global
 * prefs and starts a Branch session. When that session finishes, with or without an error, the
 * fragment is asked to start its task. The AppInitTask callbacks then update the loading text,
 * retry the splash image and, at the end, route to the result screen or open an error screen.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galvotor.R;
import com.galvotor.asynctasks.AppInitTask;
import com.galvotor.db.prefs.ConferencePrefs;
import com.galvotor.db.prefs.GlobalPrefs;
import com.galvotor.dbext.models.helpers.GaEventHelper;
import com.galvotor.fragments.MainFragment;
import com.galvotor.util.Log;
import com.galvotor.util.UriUtils;
import com.galvotor.util.ZTracker;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AppInitTask.Callbacks {
    /**
     * Boolean intent extra; when true, checkCloseAppFlag finishes this activity on resume before
     * any other startup step runs.
     */
    public static final String CLOSE_APP_FLAG = "close_app";
    private static final String TAG = "MainActivity";
    private static final String TAG_MAIN_FRAGMENT = "MainFragment";

    /**
     * Found or created in zOnCreate and null-checked in onBranchInitFinished before its task is
     * started.
     */
    private MainFragment fragment;

    /**
     * Set once a stored launch-screen URL was found and handed to Picasso; while false, the
     * progress callbacks keep retrying setupSplash.
     */
    private boolean splashLoaded = false;

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        // The layout must be set before setupSplash, which looks up the splash ImageView in it.
        setContentView(R.layout.splash_screen);

        setupSplash();

        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();

        // Looking up by tag first lets a re-created activity reuse the fragment the manager kept
        // instead of adding a second one.
        fragment = (MainFragment) fm.findFragmentByTag(TAG_MAIN_FRAGMENT);

        fragment = (MainFragment) fm.findFragmentByTag(TAG_MAIN_FRAGMENT);

        if (fragment == null) {
            fragment = new MainFragment();

            FragmentTransaction ft = fm.beginTransaction();

            // Added with a tag and no container, so the fragment has no view and can only be found
            // again through this tag.
            ft.add(fragment, TAG_MAIN_FRAGMENT);

            ft.commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes the checks in zOnResume read the new one; otherwise
        // getIntent would keep returning the intent that first started the activity.
        this.setIntent(intent);
    }

    @Override
    public void zOnResume() {
        super.zOnResume();

        // When the flag is set, the activity is finishing, so no config refresh, link capture or
        // Branch session happens.
        if (!checkCloseAppFlag()) {
            refreshConfig();
            captureAppLinkUrl();
            startBranch();
        }
    }


    public boolean checkCloseAppFlag() {
        Intent intent = getIntent();

        if (intent != null) {
            if (intent.getBooleanExtra(CLOSE_APP_FLAG, false)) {
                finish();

                return true;
            }
        }

        return false;
    }

    public void captureAppLinkUrl() {
        Intent intent = getIntent();

        if (intent != null) {
            Uri uri = null;

            String action = intent.getAction();

            // Only VIEW intents are read, so a launch with any other action leaves the stored
            // app-link URL unchanged.
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                Uri data = intent.getData();

                uri = UriUtils.parseUrl(data.toString());
            }

            // uri stays null for non-VIEW intents or when parsing yields null, and then nothing is
            // written.
            if (uri != null) {
                GlobalPrefs.setAppLinkUrl(getConfig().getPrefsManager(), uri.toString());
            }
        }
    }

    // Branch
    public void startBranch(){
        Branch branch = Branch.getInstance();
        // The session uses the current intent's data, and the listener calls onBranchInitFinished
        // on success, on a Branch error and after a JSONException alike.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.v(TAG, referringParams.toString());
                    try {
                        // getString throws when conference_id is absent, which is caught below;
                        // the full parameter JSON is stored only when that key holds a non-empty
                        // value.
                        if (!TextUtils.isEmpty(referringParams.getString("conference_id"))) {
                            GlobalPrefs.setBranchParams(getConfig().getPrefsManager(),
                                    referringParams.toString());
                        }
                    }
                    catch (JSONException e) {
                        Log.v(TAG, e.toString(), e);
                    }
                } else {
                    Log.v(TAG, error.getMessage());
                }
                onBranchInitFinished();
            }
        }, this.getIntent().getData(), this);
    }

    public void onBranchInitFinished() {
        if (fragment != null) {
            Log.v(TAG, "Trying to startTask");
            fragment.startTask();
        }
    }



    public void setupSplash() {
        String url;

        // Orientations other than landscape, including undefined, fall back to the portrait URL.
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

        ImageView background = (ImageView) findViewById(R.id.splashscreen);

        // An empty URL shows the bundled splash drawable and leaves splashLoaded false, so later
        // progress updates read the prefs again.
        if (!TextUtils.isEmpty(url)) {
            splashLoaded = true;

            long creativeId = ConferencePrefs.getLaunchScreenCreativeId(getConfig().getPrefsManager());

            // A creative id of -1 is skipped; any other id is tracked as an impression before the
            // image loads.
            if(creativeId != -1) {
                GaEventHelper.trackCreativeIdImpression(ZTracker.getInstance(getConfig()), creativeId);
            }

            Picasso.with(this).load(url).into(background);
        } else {
            background.setImageResource(R.drawable.splash);
        }

    }

    @Override
    public void onPreExecute() {}

    @Override
    public void onProgressUpdate(int progress) {
        // A progress value of -1 hides the loading view instead of showing a percentage.
        if (progress == -1) {
            findViewById(R.id.loading_view).setVisibility(View.GONE);

            if (!splashLoaded) {
                setupSplash();
            }
        } else {
            TextView loadingText = (TextView) findViewById(R.id.progress_text);

            // For example, progress 40 gives the translated loading text followed by " 40%".
            String text = getConfig().t(R.string.loading) + " " + progress + "%";

            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(text);

            // Progress 0 never retries the splash; each positive update retries it until a URL has
            // been found.
            if (!splashLoaded && progress > 0) {
                setupSplash();
            }
        }
    }

    @Override
    public void onPostExecute(AppInitTask.Result result) {
        // On success the result URI is routed (home when no screen takes it) and this screen
        // closes. On failure an error screen opens in a cleared task, with the error text only
        // when a result exists.
        if (result.isSuccess()) {
            if (!getRouter().handleInternalUri(result.getResult().toString())) {
                getRouter().showHome();
            }

            finish();
        } else {
            Intent intent = new Intent(this, AppInitErrorActivity.class);

            if (result.getResult() != null) {
                intent.putExtra("ERROR", result.getResult().toString());
            }

            // NEW_TASK with CLEAR_TASK clears the existing task, so the error screen becomes its
            // root and back does not return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("is_home", true);

            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onCancelled() {}
}
