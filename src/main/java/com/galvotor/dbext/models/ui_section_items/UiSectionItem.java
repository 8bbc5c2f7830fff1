/*
 * Abstract row model. Subclasses report their RecyclerView view type id and fill a holder of that
 * type when bound.
 */
package com.galvotor.dbext.models.ui_section_items;

import android.support.v7.widget.RecyclerView;

/**
 * One row of a sectioned RecyclerView: the view type it needs and how it binds its holder.
 */
public abstract class UiSectionItem {

    public abstract int getViewTypeId();

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder);
}
