/*
 * Shows a personal conference screen with two parts: a single-row grid of child menu items, and a
 * list of the user's scheduled events. Each part is filled by its own CursorLoader against the
 * conference content provider. onCreateView inflates the views, and onActivityCreated then builds
 * the event adapter and starts both loaders, so the recycler view exists before any result
 * arrives. onCreateLoader encodes each query as URI parameters, onLoadFinished sends each result
 * by loader id to the grid or the adapter, and onLoaderReset clears the adapter's cursor. The
 * options menu can refresh the schedule, open profile editing, or open a dialog that turns device
 * calendar syncing on or off after a calendar permission request.
 */
package com.galvotor.fragments;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.activities.UserProfileActivity;
import com.galvotor.activities.ZMenuItemActivity;
import com.galvotor.adapters.EventRecyclerViewAdapter;
import com.galvotor.adapters.ZMenuItemGridAdapter;
import com.galvotor.asynctasks.SyncCalendarTask;
import com.galvotor.asynctasks.SyncMyScheduleTask;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Event;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.db.querybuilders.EventQueryBuilder;
import com.galvotor.dbext.AndroidDbRowSet;
import com.galvotor.dbext.models.actions.Action;
import com.galvotor.interfaces.ConfirmationDialogHandler;
import com.galvotor.interfaces.PermissionHandler;
import com.galvotor.ui.DividerItemDecoration;
import com.galvotor.ui.ZButton;
import com.galvotor.util.AndroidCalendarHelper;
import com.galvotor.util.ToolbarUtils;
import com.galvotor.util.UIUtils;
import com.galvotor.util.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyConferenceViewFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Fragment manager tag under which the calendar sync confirmation dialog is shown.
     */
    private static final String TAG_CALENDAR_SYNC_DIALOG = "EVENT_CALENDAR_CONFIRMATION_DIALOG";
    /**
     * Loader ids that onCreateLoader, onLoadFinished and onLoaderReset all branch on, so the two
     * values must stay distinct.
     */
    private static final int MENU_ITEM_LOADER = 1;
    private static final int SCHEDULE_LOADER = 2;

    /**
     * Bundle key under which tabIndex is saved and restored across recreation.
     */
    private static final String TAB_INDEX = "tab_index";

    // UI
    private View                        rootView;
    /**
     * Grid of child menu items whose column count is set to the item count, so every item sits in
     * one row.
     */
    private GridView                    gridView;
    /**
     * Created with no cursor in onActivityCreated and later fed the schedule cursor by
     * SCHEDULE_LOADER.
     */
    private EventRecyclerViewAdapter    adapter;
    /**
     * Visible only when the hosting activity enables the "user_UNAVAILABLE_MY_VIEW" action type.
     */
    private ZButton                     unavailableMyViewBtn;

    private RecyclerView recyclerView;

    // Tabs
    private int tabIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem refreshSchedule;
        // The edit-profile item appears only when the config enables profile updates; it has order
        // 0 and is always shown on the toolbar.
        if (getConfig().isActionTypeEnabled("user_PROFILE_UPDATE")) {
            MenuItem editProfile = menu.add(0, R.id.menu_user_edit_profile, 0, getConfig().t(R.string.profile_edit));
            MenuItemCompat.setShowAsAction(editProfile, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            ToolbarUtils.tintMenuIcon(editProfile, getResources().getColor(R.color.toolbar_text_color));
        }
        // The calendar sync item is added only on API 14 and later, where CalendarContract exists;
        // it and refresh share order 2 and stay in the overflow menu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItem syncCalendar = menu.add(0, R.id.menu_event_sync_calendar, 2,
                    getConfig().t(R.string.actions_sync_calendar));
            syncCalendar.setIcon(R.drawable.ic_action_collections_go_to_today);
            MenuItemCompat.setShowAsAction(syncCalendar, MenuItem.SHOW_AS_ACTION_NEVER);
            ToolbarUtils.tintMenuIcon(syncCalendar, getResources().getColor(R.color.toolbar_text_color));
        }
        refreshSchedule = menu.add(0, R.id.menu_refresh, 2,
                getConfig().t(R.string.actions_refresh));
        refreshSchedule.setIcon(R.drawable.ic_action_refresh);
        MenuItemCompat.setShowAsAction(refreshSchedule, MenuItem.SHOW_AS_ACTION_NEVER);
        ToolbarUtils.tintMenuIcon(refreshSchedule, getResources().getColor(R.color.toolbar_text_color));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each handled id returns true to consume the click, and any other id falls through to the
        // superclass.
        if (itemId == R.id.menu_event_sync_calendar) {
            showCalendarSyncConfirmationDialog();
            return true;
        } else if (itemId == R.id.menu_refresh) {
            // Runs a background schedule sync. The fragment does not restart its loaders here.
            SyncMyScheduleTask syncTask = new SyncMyScheduleTask(getConfig());
            syncTask.execute();
            return true;
        } else if (itemId == R.id.menu_user_edit_profile) {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            // Passes the signed-in user's id so the profile screen opens on that user.
            intent.putExtra(UserProfileActivity.USER_ID, getConfig().getUserId());
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The dialog labels depend on whether sync is on right now. When sync is on, positive means
     * view calendar and negative means disable sync. When sync is off, the buttons are yes/no, and
     * yes turns sync on.
     */
    public void showCalendarSyncConfirmationDialog() {
        Bundle args = new Bundle();
        args.putString("title",
                getString(R.string.resources_event_calendar_sync_dialog_title));
        // Final so the anonymous handlers can re-read the sync state when the user answers, not
        // only when the dialog was built.
        final AndroidCalendarHelper helper = getConfig().getCalendarHelper();
        if (helper.isSyncable()) {
            args.putString("message",
                    getString(R.string.resources_event_calendar_sync_on_dialog_body));
            args.putInt("yes_res_id", R.string.actions_view_calendar);
            args.putInt("no_res_id", R.string.actions_disable_sync);
        } else {
            args.putString("message",
                    getString(R.string.resources_event_calendar_sync_off_dialog_body));
            args.putInt("yes_res_id", R.string.actions_yes);
            args.putInt("no_res_id", R.string.actions_no);
        }
        GenericConfirmationDialogFragment.newInstance(args, new ConfirmationDialogHandler() {

            @Override
            public void onPositiveConfirmation(DialogInterface dialog, int which) {
                // Calendar access goes through the activity's permission request, and a denial
                // does nothing.
                getBaseActivity().requestCalendarPermission(new PermissionHandler() {
                    @Override
                    public void onPermissionGranted() {
                        // Turns sync on and starts a calendar sync only if it was off; if sync was
                        // already on, this just opens the calendar.
                        if (!helper.isSyncable()) {
                            helper.setSyncFlag(true);
                            SyncCalendarTask syncCalendarTask = new SyncCalendarTask(getConfig());
                            syncCalendarTask.execute();
                        }
                        // Builds the calendar provider URI with path "time/<current millis>",
                        // which ACTION_VIEW opens in the calendar app at the present moment.
                        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                        builder.appendPath("time");
                        ContentUris.appendId(builder, System.currentTimeMillis());
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setData(builder.build());
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
            }

            @Override
            public void onNegativeConfirmation(DialogInterface dialog, int which) {
                // When sync is off this button means "No", so it returns without asking for
                // permission.
                if (!helper.isSyncable()) {
                    return;
                }
                getBaseActivity().requestCalendarPermission(new PermissionHandler() {
                    @Override
                    public void onPermissionGranted() {
                        // Sync state is checked again after the permission grant; while it is
                        // still on, the flag is cleared and a calendar sync task runs with sync
                        // now off.
                        if (helper.isSyncable()) {
                            helper.setSyncFlag(false);
                            SyncCalendarTask syncCalendarTask = new SyncCalendarTask(getConfig());
                            syncCalendarTask.execute();
                        } else {
                            helper.setSyncFlag(false);
                        }
                    }

                    @Override
                    public void onPermissionDenied() {

                    }
                });
            }

        }).show(getActivity().getSupportFragmentManager(), TAG_CALENDAR_SYNC_DIALOG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the tab index saved by onSaveInstanceState; on first creation it stays 0.
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getInt(TAB_INDEX, 0);
        }
        // The adapter starts with a null cursor until SCHEDULE_LOADER swaps one in. This must run
        // after onCreateView has assigned recyclerView.
        adapter = new EventRecyclerViewAdapter(getActivity(), null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // initLoader reuses a loader that already exists for the id, delivering its last result
        // instead of creating a new one.
        getLoaderManager().initLoader(MENU_ITEM_LOADER, null, this);
        getLoaderManager().initLoader(SCHEDULE_LOADER, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before the superclass call so the value is in the saved state bundle.
        outState.putInt(TAB_INDEX, tabIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_conference_view, container, false);

        gridView = (GridView) rootView.findViewById(R.id.gridview);

        unavailableMyViewBtn = (ZButton) rootView.findViewById(R.id.unavailable_my_view_button);
        // When enabled, a click finds the hosting BaseActivity from the view and routes to the
        // meeting time slot list.
        if (getBaseActivity().isActionTypeEnabled("user_UNAVAILABLE_MY_VIEW")) {
            unavailableMyViewBtn.setVisibility(View.VISIBLE);
            unavailableMyViewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) UIUtils.getActivity(v)).getRouter().showMeetingTimeSlotList();
                }
            });
        } else {
            unavailableMyViewBtn.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.schedule_rv);
        // The divider is added once per created view, because each onCreateView call builds a
        // fresh RecyclerView.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Stays null for any id other than the two known loaders.
        Loader<Cursor> loader = null;
        if (id == MENU_ITEM_LOADER) {
            Map<String, Object> params = new HashMap<>();
            // The fragment must be created with arguments holding MENU_ITEM_LEVEL and
            // MENU_ITEM_PATH. It asks for items one level below the given level under that path,
            // ordered by path; for example, level 1 queries level 2.
            params.put("level", getArguments().getInt("MENU_ITEM_LEVEL") + 1);
            params.put("base_path", getArguments().getString("MENU_ITEM_PATH"));
            params.put("order", "menu_items.path ASC");
            Uri itemsUri = ConferenceProvider.tableUri("menu_items");
            // Filtering and ordering travel as URI parameters, which is why selection, selection
            // args and sort order passed to CursorLoader are all null.
            Uri uri = getConfig().buildUri(itemsUri);
            uri = UriUtils.appendParameters(uri, params);
            loader = new CursorLoader(getContext(),
                    uri,
                    ZMenuItem.PROJECTION,
                    null,
                    null,
                    null);
        } else if (id == SCHEDULE_LOADER) {
            Map<String, Object> params = new HashMap<>();
            // Events are ordered by the first entry of Event.SORT_OPTIONS and limited by the
            // schedule query type.
            params.put("order", Event.SORT_OPTIONS.get(0));
            params.put("query_type", EventQueryBuilder.QUERY_TYPE_SCHEDULE);
            Uri itemsUri = ConferenceProvider.tableUri("events");
            Uri uri = getConfig().buildUri(itemsUri);
            uri = UriUtils.appendParameters(uri, params);
            loader = new CursorLoader(getActivity(),
                    uri,
                    EventQueryBuilder.SESSIONS_PROJECTION,
                    null,
                    null,
                    null);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == MENU_ITEM_LOADER) {
            // Copies the cursor rows into ZMenuItem objects and sizes the grid to them; for
            // example, four items give four columns.
            List<ZMenuItem> menuItems = ZMenuItem.createAllFromRowSet(new AndroidDbRowSet(data), false);
            gridView.setNumColumns(menuItems.size());
            gridView.setAdapter(new ZMenuItemGridAdapter(getBaseActivity(), menuItems));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ZMenuItem menuItem = (ZMenuItem) parent.getAdapter().getItem(position);
                    BaseActivity activity = ((BaseActivity) UIUtils.getActivity(view));
                    // Items that need authentication send an anonymous user to login first.
                    // Otherwise, fragment-type actions open ZMenuItemActivity by item id, and QR
                    // scanner and logout items are handled by their type. Any other type does
                    // nothing.
                    if (menuItem.authenticationRequired() && activity.getConfig().isAnonymousUser()) {
                        activity.launchLoginActivity();
                    } else if (Action.isFragment(menuItem.getActionType())) {
                        Intent intent = new Intent(activity, ZMenuItemActivity.class);
                        intent.putExtra("menu_item_id", menuItem.getId());
                        activity.startActivity(intent);
                    } else if (menuItem.getActionType().equals("QR_SCANNER_VIEW")) {
                        activity.getRouter().showQrScanner(menuItem.getLabel());
                    } else if (menuItem.getActionType().equals("LOGOUT")) {
                        new LogoutConfirmationDialogFragment()
                                .show(activity.getSupportFragmentManager(), getClass().getName());
                    }
                }
            });
        } else if (loader.getId() == SCHEDULE_LOADER) {
            // Schedule results go to the adapter; onLoaderReset later swaps in null so the adapter
            // drops the cursor when the loader releases it.
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the schedule cursor is held directly, because menu items were copied into objects
        // and the grid keeps no cursor.
        if (loader.getId() == SCHEDULE_LOADER) {
            adapter.swapCursor(null);
        }
    }

}
