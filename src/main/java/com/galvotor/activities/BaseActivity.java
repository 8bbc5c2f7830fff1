package com.galvotor.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.galvotor.R;
import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.ThemeDTO;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;
import com.galvotor.db.jobs.SyncThemeJob;
import com.galvotor.filters.ActivationFilter;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.filters.PendingSurveyTargetFilter;
import com.galvotor.filters.SetPasswordFilter;
import com.galvotor.interfaces.PermissionHandler;
import com.galvotor.util.Log;
import com.galvotor.util.Router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of every screen. It builds the Config, runs the filters (sign-in, activation, password,
 * pending surveys) before the screen is built, and holds the toolbar, search, dialog and
 * permission helpers the screens share. Subclasses build themselves in zOnCreate and zOnResume.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    public static final String IS_HOME = "is_home";
    public static final String TITLE = "title";
    private static final String SEARCH_QUERY = "search_query";

    private Config mConfig;
    private Router mRouter;
    private String mDefaultTitle;
    private String mSearchQuery;
    private boolean mFiltered;
    private Typeface mIconFont;
    private int mNextPermissionRequest = 1;
    private final SparseArray<PermissionHandler> mPermissionHandlers = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = new Config(this);
        if (savedInstanceState != null) {
            mSearchQuery = savedInstanceState.getString(SEARCH_QUERY);
        }
        restoreState(savedInstanceState);
        if (isFilterable() && runFilters()) {
            mFiltered = true;
            finish();
            return;
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(!isHome());
        }
        String title = getIntent() != null ? getIntent().getStringExtra(TITLE) : null;
        if (title != null) {
            setDefaultTitle(title);
        }
        zOnCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mFiltered) {
            zOnResume();
        }
    }

    public void zOnCreate(Bundle savedInstanceState) {
    }

    public void zOnResume() {
    }

    /**
     * Reads the intent and saved state. Runs before the filters and zOnCreate.
     */
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SEARCH_QUERY, mSearchQuery);
    }

    // Filters

    public boolean isFilterable() {
        return true;
    }

    public List<Class<? extends Filter>> getFiltersToSkip() {
        return new ArrayList<>();
    }

    public List<Filter> getFilters() {
        return new ArrayList<Filter>(Arrays.asList(new AuthorizationFilter(), new ActivationFilter(),
                new SetPasswordFilter(), new PendingSurveyTargetFilter()));
    }

    /**
     * Runs each filter not skipped by this screen. Returns true when one has sent the user
     * elsewhere instead of this screen.
     */
    public boolean runFilters() {
        List<Class<? extends Filter>> skip = getFiltersToSkip();
        for (Filter filter : getFilters()) {
            if (skip != null && skip.contains(filter.getClass())) {
                continue;
            }
            if (filter.apply(this)) {
                Log.v(TAG, filter.getClass().getSimpleName() + " redirected " + getClass().getSimpleName());
                return true;
            }
        }
        return false;
    }

    // Config and navigation

    public Config getConfig() {
        return mConfig;
    }

    public void setConfig(Config config) {
        mConfig = config;
        mRouter = null;
    }

    public void refreshConfig() {
        setConfig(new Config(this));
    }

    public Conference getConference() {
        return getConfig().getConference();
    }

    public Router getRouter() {
        if (mRouter == null) {
            mRouter = new Router(this);
        }
        return mRouter;
    }

    public boolean isHome() {
        return getIntent() != null && getIntent().getBooleanExtra(IS_HOME, false);
    }

    /**
     * Restarts the app at its launcher, which routes to the screen the app state calls for.
     */
    public void goRoot() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Clears the task down to the launcher and has it finish.
     */
    public void closeApp() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(MainActivity.CLOSE_APP_FLAG, true);
        startActivity(intent);
        finish();
    }

    public void launchLoginActivity() {
        getRouter().showLogin();
    }

    public void onUpPressed() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUpPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isActionTypeEnabled(String actionType) {
        return getConfig().isActionTypeEnabled(actionType);
    }

    public boolean canShowAccountPicker() {
        return isHome() || this instanceof TabbedActivity;
    }

    // Toolbar and title

    public void setDefaultTitle(String title) {
        mDefaultTitle = title;
        setTitle(title);
    }

    public String getDefaultTitle() {
        return mDefaultTitle;
    }

    public String getScreenName() {
        return null;
    }

    public String getCurrentFragmentTag() {
        return null;
    }

    public void trackScreen(String screenName) {
        Log.v(TAG, "screen " + screenName);
    }

    public Fragment getFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public Typeface getIconFont() {
        if (mIconFont == null) {
            try {
                mIconFont = Typeface.createFromAsset(getAssets(), "fonts/icons.ttf");
            } catch (RuntimeException e) {
                mIconFont = Typeface.DEFAULT;
            }
        }
        return mIconFont;
    }

    public ThemeDTO.ThemeSettingsDTO getThemeSettings() {
        String json = getConfig().getPrefsManager().getPrefs(SyncThemeJob.PREFS_NAME)
                .getString(SyncThemeJob.THEME_KEY, null);
        ThemeDTO theme = json != null ? Galvotor.GSON.fromJson(json, ThemeDTO.class) : null;
        return theme != null ? theme.settings : null;
    }

    // Search

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView == null) {
                searchView = new SearchView(getSupportActionBar() != null
                        ? getSupportActionBar().getThemedContext() : this);
                searchItem.setActionView(searchView);
            }
            if (!TextUtils.isEmpty(mSearchQuery)) {
                searchItem.expandActionView();
                searchView.setQuery(mSearchQuery, false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    setSearchQuery(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    setSearchQuery(newText);
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void setSearchQuery(String query) {
        String old = mSearchQuery == null ? "" : mSearchQuery;
        mSearchQuery = query;
        if (old.equals(query == null ? "" : query)) {
            return;
        }
        if (TextUtils.isEmpty(query)) {
            onSearchQueryCleared();
        } else {
            onSearchQueryUpdated();
        }
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public void onSearchQueryUpdated() {
    }

    public void onSearchQueryCleared() {
    }

    /**
     * Shows the query as the title while a search is on, else the default title.
     */
    public void setupActionBarForSearch() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(TextUtils.isEmpty(mSearchQuery) ? mDefaultTitle : mSearchQuery);
        }
    }

    // Dialogs

    public void showProgressDialog(String tag, String message) {
        showProgressDialog(tag, message, false);
    }

    public void showProgressDialog(String tag, String message, boolean cancelable) {
        hideDialog(tag);
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(message, cancelable);
        getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    public void hideDialog(String tag) {
        Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).dismissAllowingStateLoss();
        }
    }

    public static class ProgressDialogFragment extends DialogFragment {
        public static ProgressDialogFragment newInstance(String message, boolean cancelable) {
            ProgressDialogFragment f = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            f.setArguments(args);
            f.setCancelable(cancelable);
            return f;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(getArguments().getString("message"));
            return dialog;
        }
    }

    // Permissions

    public boolean checkGimbalPermissions() {
        return hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void requestGimbalPermissions(PermissionHandler handler) {
        askPermissions(handler, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void requestCalendarPermission(PermissionHandler handler) {
        askPermissions(handler, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    public void requestImagePickerPermission(PermissionHandler handler) {
        askPermissions(handler, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void askPermissions(PermissionHandler handler, String... permissions) {
        if (hasPermissions(permissions)) {
            handler.onPermissionGranted();
            return;
        }
        int requestCode = mNextPermissionRequest++;
        mPermissionHandlers.put(requestCode, handler);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHandler handler = mPermissionHandlers.get(requestCode);
        if (handler == null) {
            return;
        }
        mPermissionHandlers.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            handler.onPermissionGranted();
        } else {
            handler.onPermissionDenied();
        }
    }
}
