/*
 * An event list that skips the current-day check, cannot be refreshed, and reports its screen as
 * /event.
 */
package com.galvotor.fragments;

public class ChildEventListFragment extends BaseEventListFragment {

    @Override
    public String getScreenName() {
        return "/event";
    }

    @Override
    public boolean ignoreCurrentDayCheck() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

}
