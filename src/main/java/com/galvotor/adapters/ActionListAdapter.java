/*
 * Adapts a cursor of action rows to a list: each new row is inflated from list_item_action, and
 * all field binding is delegated to an ActionDataBinder built from the activity's config.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.binders.ActionDataBinder;

/**
 * Pending action rows, bound by ActionDataBinder.
 */
public class ActionListAdapter extends CursorAdapter {
    private final ActionDataBinder mBinder;
    private final LayoutInflater mInflater;

    public ActionListAdapter(BaseActivity activity, Cursor cursor, int flags) {
        super(activity, cursor, flags);
        // One binder is made per adapter and reused for every row.
        mBinder = new ActionDataBinder(activity.getConfig());
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Not attached to the parent here; the list adds the view itself.
        return mInflater.inflate(R.layout.list_item_action, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        mBinder.bindListItem(view, context, cursor);
    }
}
