package com.galvotor.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galvotor.R;
import com.galvotor.db.models.ZMenuItem;
import com.galvotor.dbext.models.helpers.DrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Home with a navigation drawer: one entry per item of the drawer menu; the chosen entry's screen
 * fills the rest.
 */
public class HomeActivity extends BaseActivity {
    private static final String DRAWER_INDEX = "drawer_index";

    private List<DrawerItem> mDrawerItems;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mToggle;
    private int mDrawerIndex;

    @Override
    public boolean isHome() {
        return true;
    }

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        mDrawerLayout = new DrawerLayout(this);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content_frame);
        mDrawerLayout.addView(content, new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));
        mDrawerList = new ListView(this);
        mDrawerList.setBackgroundColor(getResources().getColor(android.R.color.white));
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) (280 * getResources().getDisplayMetrics().density), DrawerLayout.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;
        mDrawerLayout.addView(mDrawerList, drawerParams);
        setContentView(mDrawerLayout);

        List<String> labels = new ArrayList<>();
        for (DrawerItem item : getDrawerItems()) {
            labels.add(item.getMenuItem().getLabel());
        }
        mDrawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDrawerItem(position);
            }
        });
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mToggle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToggle.syncState();

        mDrawerIndex = savedInstanceState != null ? savedInstanceState.getInt(DRAWER_INDEX) : 0;
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            selectDrawerItem(mDrawerIndex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DRAWER_INDEX, mDrawerIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mToggle != null && mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public List<DrawerItem> getDrawerItems() {
        if (mDrawerItems == null) {
            mDrawerItems = new ArrayList<>();
            for (ZMenuItem menuItem : ZMenuItem.getMenuItemsForDrawer(getConfig().getDbHelper())) {
                mDrawerItems.add(new DrawerItem(menuItem));
            }
        }
        return mDrawerItems;
    }

    /**
     * Shows the screen of the drawer entry at the index and closes the drawer.
     */
    public void selectDrawerItem(int index) {
        List<DrawerItem> items = getDrawerItems();
        if (index < 0 || index >= items.size()) {
            return;
        }
        mDrawerIndex = index;
        ZMenuItem menuItem = items.get(index).getMenuItem();
        Fragment fragment = TabbedActivity.createFragment(this, menuItem);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        setDefaultTitle(menuItem.getLabel());
        mDrawerList.setItemChecked(index, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
}
