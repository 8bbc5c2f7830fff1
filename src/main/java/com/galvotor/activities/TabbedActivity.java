/*
 * Builds the conference home in code: a hidden navigation spinner, a horizontally scrolling bar of
 * text tabs and a content frame that fills the rest. The tabs are the conference's top-level menu
 * items, read from the database once and cached until buildTabs clears the cache. Selecting a tab
 * bolds its label, records its index and, when needed, swaps in the fragment for that item, tagged
 * with the index. The selected index survives recreation through saved state and can also be set
 * by the TAB_INDEX extra of the starting or a new intent.
 */
package com.galvotor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvotor.R;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.fragments.MyConferenceViewFragment;
import com.galvotor.viewhelpers.AccountPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The conference home: one tab per top-level item of the conference menu. A tab shows the screen
 * of its action type, or the grid of its child items.
 */
public class TabbedActivity extends BaseActivity {
    /**
     * Key for the selected tab index, used both as an intent extra and in saved state.
     */
    public static final String TAB_INDEX = "TAB_INDEX";

    /**
     * Cache for getTopMenuItems; null means not loaded yet.
     */
    private List<ZMenuItem> mTopMenuItems;
    private LinearLayout mTabBar;
    private int mTabIndex;

    /**
     * The fragment that shows a menu item: its action type's screen, else the grid of its
     * children.
     */
    public static Fragment createFragment(Context context, ZMenuItem menuItem) {
        // A null or unmapped action type gives null here, and the item then falls back to the
        // MyConferenceViewFragment grid of its children.
        String className = ZFragmentActivity.getFragmentClassName(menuItem.getActionType());
        Bundle args = new Bundle();
        args.putString("MENU_ITEM_PATH", menuItem.getPath());
        args.putInt("MENU_ITEM_LEVEL", menuItem.getLevel());
        if (className == null) {
            className = MyConferenceViewFragment.class.getName();
        }
        return Fragment.instantiate(context, className, args);
    }

    @Override
    public boolean isHome() {
        return true;
    }

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        // Saved state takes priority over the intent, so recreation keeps the user's choice
        // instead of returning to the tab the screen was started with.
        mTabIndex = savedInstanceState != null ? savedInstanceState.getInt(TAB_INDEX)
                : getIntent().getIntExtra(TAB_INDEX, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Spinner spinner = new Spinner(this);
        // Given this id so other code can find the spinner; it starts hidden.
        spinner.setId(R.id.spinner_nav);
        spinner.setVisibility(View.GONE);
        root.addView(spinner);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        mTabBar = new LinearLayout(this);
        scroll.addView(mTabBar);
        root.addView(scroll);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        // Height 0 with weight 1 makes the frame take all the height left below the spinner and
        // tab bar.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Falls back to the app name when no conference is set.
        setDefaultTitle(getConference() != null ? getConference().name : getConfig().t(R.string.app_name));
        new AccountPicker(this);
        // On a fresh start the selected tab's fragment is created; after recreation the fragment
        // manager restores the existing one, so showTab is false to avoid replacing it.
        buildTabs(savedInstanceState == null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that names a tab changes the selection; selectTab(int) replaces the
        // fragment only when the index differs or the frame is empty.
        if (intent.hasExtra(TAB_INDEX)) {
            selectTab(intent.getIntExtra(TAB_INDEX, 0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAB_INDEX, mTabIndex);
    }

    public List<ZMenuItem> getTopMenuItems() {
        if (mTopMenuItems == null) {
            // With no conference the list is empty, so no tabs and no fragment appear.
            mTopMenuItems = getConference() == null ? new ArrayList<ZMenuItem>()
                    : ZMenuItem.getMenuItemsForTabs(getConfig().getDbHelper(),
                    ZMenuItem.figureMenuId(getConfig().getAppConfig(), getConference()));
        }
        return mTopMenuItems;
    }

    /**
     * Rebuilds the tabs from the menu of the current config and shows the selected one anew.
     */
    public void setupTabs() {
        buildTabs(true);
    }

    private void buildTabs(boolean showTab) {
        // Clearing the cache forces the menu to be read from the database again.
        mTopMenuItems = null;
        mTabBar.removeAllViews();
        List<ZMenuItem> items = getTopMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(items.get(i).getLabel());
            tab.setGravity(Gravity.CENTER);
            // Converts 12 dp to pixels; for example, at density 2.0 this gives 24 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(index);
                }
            });
            mTabBar.addView(tab);
        }
        if (!items.isEmpty()) {
            // A stored index beyond the new list is clamped to the last tab; for example, index 5
            // with 3 items selects tab 2.
            selectTab(Math.min(mTabIndex, items.size() - 1), showTab);
        }
    }

    public void selectTab(int index) {
        // Tapping the current tab again keeps its fragment unless the frame is empty.
        selectTab(index, index != mTabIndex
                || getSupportFragmentManager().findFragmentById(R.id.content_frame) == null);
    }

    private void selectTab(int index, boolean replace) {
        List<ZMenuItem> items = getTopMenuItems();
        // Out-of-range indexes, such as one from an intent extra, are ignored and leave the
        // selection unchanged.
        if (index < 0 || index >= items.size()) {
            return;
        }
        mTabIndex = index;
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            ((TextView) mTabBar.getChildAt(i)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (replace) {
            Fragment fragment = createFragment(this, items.get(index));
            // createFragment always passes an arguments bundle, so getArguments is non-null here;
            // this tells the fragment which tab hosts it.
            fragment.getArguments().putInt("tab_index", index);
            // The tag is the index as text, for example "2".
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment, String.valueOf(index)).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "/conference/home";
    }
}
