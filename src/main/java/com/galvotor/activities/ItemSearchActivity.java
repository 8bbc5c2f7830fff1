package com.galvotor.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.galvotor.R;
import com.galvotor.fragments.ItemSearchListFragment;

/**
 * Search across all items of the conference. A search intent (ACTION_SEARCH) runs its query.
 */
public class ItemSearchActivity extends BaseActivity {
    private static final String FRAGMENT_TAG = "item_search_fragment";

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
        setDefaultTitle(getConfig().t(R.string.actions_search));
        if (getSearchFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new ItemSearchListFragment(), FRAGMENT_TAG).commitNow();
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private ItemSearchListFragment getSearchFragment() {
        return (ItemSearchListFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private void handleIntent(Intent intent) {
        ItemSearchListFragment fragment = getSearchFragment();
        if (fragment != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            fragment.updateTerms(intent.getStringExtra(SearchManager.QUERY));
            if (fragment.getView() != null) {
                fragment.restartLoader();
            }
        }
    }

    @Override
    public String getScreenName() {
        return "/search/all";
    }
}
