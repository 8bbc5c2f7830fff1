/*
 * Builds the action-bar spinner that lets a signed-in user switch between their own account and
 * the exhibitor accounts loaded for them. The constructor starts a cursor loader. When it
 * finishes, each exhibitor row becomes an Account, the user's account is added last, and the entry
 * matching the stored exhibitor id is picked before setupSpinner shows the list. Picking another
 * entry writes that exhibitor id, or null for the user, into the shared Config and rebuilds the
 * tabs. The loader callback and the spinner listener both read and write accounts and
 * currentAccountIndex.
 */
package com.galvotor.viewhelpers;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.TabbedActivity;
import com.galvotor.adapters.AccountSpinnerAdapter;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.DbConstants;
import com.galvotor.db.models.Exhibitor;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountPicker {
    private Config config;
    private BaseActivity activity;
    private List<Account> accounts;
    /**
     * Position in accounts of the active entry, set when loading finishes and updated on each
     * selection.
     */
    private int currentAccountIndex;

    public AccountPicker(BaseActivity activity) {
        this.activity = activity;
        config = activity.getConfig();

        // Anonymous users get no loader, so accounts stays null and setupSpinner never shows
        // anything.
        if (!config.isAnonymousUser())
            activity.getSupportLoaderManager().initLoader(0, null, accountLoader);
    }

    public void setupSpinner() {
        // Null until the first load finishes, so earlier calls do nothing.
        if (accounts != null) {
            Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_nav);

            // The user's entry is always present, so a size above one means at least one exhibitor
            // account exists.
            if (accounts.size() > 1 && activity.canShowAccountPicker()) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                spinner.setVisibility(View.VISIBLE);
                spinner.setAdapter(new AccountSpinnerAdapter(activity, R.layout.spinner_account_item, accounts));
                // The selection is set before the listener is attached, and without animation.
                spinner.setSelection(currentAccountIndex, false);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        currentAccountIndex = position;

                        Account selectedAccount = (Account) parent.getItemAtPosition(position);
                        // Type 2 is the user's own account, type 3 an exhibitor account
                        if (selectedAccount.getType() == DbConstants.TYPE_USER) {
                            // Config is compared with the selection first, so a selection that is
                            // already active does not rebuild the tabs. This also covers the
                            // callback Spinner may deliver for its initial selection.
                            if (config.getExhibitorId() != null) {
                                config.setExhibitorId(null);
                                restartActivity();
                            }
                        } else {
                            // With stored id 12, selecting exhibitor 12 does nothing, while
                            // selecting 15 stores 15 and rebuilds the tabs.
                            if (config.getExhibitorId() == null || config.getExhibitorId().longValue() != selectedAccount.getId()) {
                                config.setExhibitorId(selectedAccount.getId());
                                restartActivity();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });
            } else {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                spinner.setVisibility(View.GONE);
            }
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> accountLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Map<String, Object> queryParams = new HashMap<>();
            queryParams.put("full_query", true);
            queryParams.put("my_exhibitors", true);
            queryParams.put("ems_activated", true);

            // The three flags are appended as query parameters to the exhibitors table URI that
            // Config builds, and only three columns are requested.
            Uri uri = UriUtils.appendParameters(config.buildUri(ConferenceProvider.tableUri("exhibitors")), queryParams);
            String[] projection = new String[] { "_id",
                "name",
                "icon_uri"
            };

            return new CursorLoader(activity, uri, projection, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // The list is rebuilt from scratch, so a later load replaces the previous accounts.
            accounts = new ArrayList<Account>();
            Long currentExhibitorId = config.getExhibitorId();
            // -1 marks that no row has matched the stored exhibitor id yet.
            currentAccountIndex = -1;

            if (cursor != null) {
                cursor.moveToFirst();

                // An empty cursor ends the loop at once. i equals the row's index in accounts
                // because each row adds exactly one entry.
                for (int i = 0; !cursor.isAfterLast(); i++) {
                    Exhibitor exhibitor = new Exhibitor();
                    exhibitor.initFromRowSet(new AndroidDbRowSet(cursor));

                    accounts.add(new Account(exhibitor.getId(), DbConstants.TYPE_EXHIBITOR, exhibitor.getName(), exhibitor.getIconUri()));

                    if (currentExhibitorId != null) {
                        if (exhibitor.getId() == currentExhibitorId.longValue())
                            currentAccountIndex = i;
                    }

                    cursor.moveToNext();
                }
            }


            UserDTO user = config.getUser();
            // The user's entry is added after all exhibitors, so with three exhibitor rows it sits
            // at index 3.
            accounts.add(new Account(user.id, DbConstants.TYPE_USER, user.getFullName(), user.icon.uri));

            // If a valid current account hasn't been found, default to user's
            // account.
            if (currentAccountIndex == -1)
                currentAccountIndex = accounts.size() - 1;

            setupSpinner();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) { }
    };

    /**
     * One picker entry. id is the exhibitor id or the user id, depending on type.
     */
    public class Account {
        private long id;
        private String name;
        private String iconUri;
        private int type;

        public Account(long id, int type, String name, String iconUri) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.iconUri = iconUri;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUri() {
            return iconUri;
        }

        public void setIconUri(String imageUri) {
            this.iconUri = imageUri;
        }
    }

    /**
     * Pushes the updated config to the activity and rebuilds its tabs instead of relaunching it.
     * The activity must be a TabbedActivity, or the cast throws ClassCastException.
     */
    public void restartActivity() {
        TabbedActivity tabbedActivity = (TabbedActivity) activity;
        activity.setConfig(config);
        tabbedActivity.setupTabs();
    }
}
