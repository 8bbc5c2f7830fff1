package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;

/**
 * A check BaseActivity runs before it builds a screen. A filter that finds the app in a state the
 * screen can't be shown in sends the user to the screen that state needs.
 */
public abstract class Filter {
    /**
     * Returns true when the user was sent elsewhere instead of the screen.
     */
    public abstract boolean apply(BaseActivity activity);
}
