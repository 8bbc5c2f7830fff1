/*
 * Looks up the views of an action row once and caches the holder in the row's tag, so a recycled
 * row reuses the lookups. getInstance returns the cached holder when the tag holds one; otherwise
 * it finds each view by id and stores the new holder.
 */
package com.galvotor.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotor.R;

/**
 * The views of a pending action row, kept on the row so they are looked up once.
 */
public class ActionListItemViewHolder {
    public View expander;
    public ImageView actionLogo;
    public TextView actionDisplayValue;
    public TextView actionStateAndError;
    public TextView actionTime;

    public static ActionListItemViewHolder getInstance(View view) {
        // The cast requires the row's tag to be unset or this holder; nothing else may be stored
        // there.
        ActionListItemViewHolder holder = (ActionListItemViewHolder) view.getTag();
        if (holder == null) {
            holder = new ActionListItemViewHolder();
            holder.expander = view.findViewById(R.id.expander);
            holder.actionLogo = (ImageView) view.findViewById(R.id.action_logo);
            holder.actionDisplayValue = (TextView) view.findViewById(R.id.action_display_value);
            holder.actionStateAndError = (TextView) view.findViewById(R.id.action_state_and_error);
            holder.actionTime = (TextView) view.findViewById(R.id.action_time);
            view.setTag(holder);
        }
        return holder;
    }
}
