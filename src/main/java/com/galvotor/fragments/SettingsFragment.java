/*
 * Builds the settings screen from the children of the menu item whose action type is
 * ACCOUNT_SETTINGS. getSettingItems maps each child's action type to a Setting subclass and uses a
 * LoginSetting for an anonymous user when the item needs authentication or is LOGOUT.
 * setupItemFromMenuItem labels each setting and links it to this fragment. onActivityCreated puts
 * the list into an ArrayAdapter that shows each label, and tapping a row calls that setting's
 * launch.
 */
package com.galvotor.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.dbext.models.actions.Action;
import com.galvotor.interfaces.Screen;
import com.galvotor.settings.AboutSetting;
import com.galvotor.settings.ChangePasswordSetting;
import com.galvotor.settings.ConferencesSetting;
import com.galvotor.settings.EmailDebugInfoSetting;
import com.galvotor.settings.FragmentSetting;
import com.galvotor.settings.LoginSetting;
import com.galvotor.settings.LogoutSetting;
import com.galvotor.settings.ManageSocialAccountsSetting;
import com.galvotor.settings.Setting;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends ListFragment implements Screen   {

    private static final String TAG = "SettingsFragment";

    /**
     * Refreshed from the config on each getSettingItems call and read again by
     * setupItemFromMenuItem, so it must be set before any item is labelled.
     */
    private boolean isAnonymousUser = false;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assumes the host activity is a BaseActivity, because getBaseActivity casts without
        // checking.
        getBaseActivity().trackScreen(getScreenName());
    }

    public BaseActivity getBaseActivity() {
        return ((BaseActivity) getActivity());
    }

    public Config getConfig() {
        return ((BaseActivity) getActivity()).getConfig();
    }

    public Conference getConference() {
        return getConfig().getConference();
    }

    public ArrayList<Setting> getSettingItems() {
        ArrayList<Setting> settingItems = new ArrayList<>();

        // Looks the menu up by action type within the menu id chosen for the app config and
        // current conference. A null result gives an empty settings list.
        ZMenuItem settingsMenu = ZMenuItem.findByActionType(getConfig().getDbHelper(), ZMenuItem.figureMenuId(getConfig().getAppConfig(), getConference()), "ACCOUNT_SETTINGS");

        isAnonymousUser = getConfig().isAnonymousUser();

        Setting setting;

        if (settingsMenu != null) {

            // The settings screen lists the children that the menus leave out (showChildren).
            List<ZMenuItem> menuItems = settingsMenu.children(getConfig().getAppConfig(), false);

            if (menuItems != null && !menuItems.isEmpty()) {
                for (ZMenuItem menuItem : menuItems) {
                    // Anonymous users get a login entry in place of any item that needs
                    // authentication, whatever its action type.
                    if (menuItem.authenticationRequired() && isAnonymousUser) {
                        setupItemFromMenuItem(settingItems, new LoginSetting(), menuItem);
                        continue;
                    }

                    // Reset for each item so an unmatched action type adds nothing instead of
                    // repeating the previous setting.
                    setting = null;

                    if (menuItem.getActionType().equals("CONFERENCES_VIEW")) {
                        setting = new ConferencesSetting();
                    }
                    else if (menuItem.getActionType().equals("CHANGE_PASSWORD")) {
                        setting = new ChangePasswordSetting();
                    }
                    else if (menuItem.getActionType().equals("JANRAIN_AUTHS_VIEW")) {
                        setting = new ManageSocialAccountsSetting();
                    }
                    else if (menuItem.getActionType().equals("SYNC_HISTORY_VIEW")) {
                        setting = new EmailDebugInfoSetting();
                    }
                    else if (menuItem.getActionType().equals("ABOUT_VIEW")) {
                        setting = new AboutSetting();
                    }
                    else if (menuItem.getActionType().equals("LOGOUT")) {
                        // For an anonymous user the logout slot becomes a login entry, and
                        // setupItemFromMenuItem gives it the login title.
                        if (isAnonymousUser) {
                            setting = new LoginSetting();
                        } else {
                            setting = new LogoutSetting();
                        }
                    }
                    else if (Action.isFragment(menuItem.getActionType())) {
                        setting = new FragmentSetting(menuItem);
                    }

                    if (setting != null) {
                        setupItemFromMenuItem(settingItems, setting, menuItem);
                    }
                }
            }
        }

        return settingItems;
    }

    private void setupItemFromMenuItem(List<Setting> settingItems, Setting setting, ZMenuItem menuItem) {
        // Two cases take translated strings and every other case takes the menu item's own label.
        // For example, an anonymous user's LOGOUT item shows resources_login_title, while an
        // auth-required item shown as LoginSetting keeps its menu label.
        if (menuItem.getActionType().equals("SYNC_HISTORY_VIEW")) {
            setting.setLabel(getConfig().t(R.string.actions_email_debug_info));
        }
        else if (menuItem.getActionType().equals("LOGOUT") && isAnonymousUser) {
            setting.setLabel(getConfig().t(R.string.resources_login_title));
        }
        else {
            setting.setLabel(menuItem.getLabel());
        }

        // Every setting gets a reference to this fragment before it joins the list.
        setting.setFragment(this);

        settingItems.add(setting);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getSettingItems runs once here, so the rows reflect the user state at the time the
        // activity was created.
        ArrayAdapter<Setting> adapter = new ArrayAdapter<Setting>(getActivity(), R.layout.list_item_settings, getSettingItems()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
               // Reuses a row when the ListView passes one back, and only the title text is
               // rebound.
               if (convertView == null) {
                   convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_settings, null);
               }

                TextView titleView = (TextView) convertView.findViewById(R.id.setting_title);
                Setting item = getItem(position);

                titleView.setText(item.getLabel());

                return convertView;
            }
        };

        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Reads the adapter's list, so the tapped row is the setting it shows.
        Setting setting = (Setting) getListAdapter().getItem(position);
        setting.launch();
    }

    @Override
    public String getScreenName() {
        // The string that onStart passes to trackScreen.
        return "/settings";
    }
}
