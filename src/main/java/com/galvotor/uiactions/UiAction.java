/*
 * Base for user actions that run against a host BaseActivity: a subclass implements execute and
 * reaches the host, its Config and its support fragment manager through these accessors.
 */
package com.galvotor.uiactions;

import android.support.v4.app.FragmentManager;

import com.galvotor.activities.BaseActivity;
import com.galvotor.config.Config;

/**
 * Something the user does from a screen that is more than a tap (confirm, link an account...),
 * run by execute() on behalf of its host screen.
 */
public abstract class UiAction {
    private BaseActivity mActivity;

    public UiAction(BaseActivity host) {
        mActivity = host;
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    /**
     * Asks the host on every call, so it returns whatever Config the activity holds at that
     * moment.
     */
    public Config getConfig() {
        return mActivity.getConfig();
    }

    public FragmentManager getSupportFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    public abstract void execute();
}
