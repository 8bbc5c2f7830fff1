/*
 * Feeds a RecyclerView from a Cursor. The item count is the cursor's row count, binding moves the
 * cursor to the row's position before handing it to the subclass, and ids come from the _id column
 * so rows stay stable across changes. swapCursor replaces the data and triggers a full refresh.
 */
package com.galvotor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a cursor: one row per cursor row, keyed by its _id.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private Context mContext;
    private Cursor mCursor;
    /**
     * Index of _id in the current cursor, or -1 when there is no cursor or no such column.
     */
    private int mIdColumn;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        // RecyclerView rejects this change once observers are registered, so it is done in the
        // constructor before the adapter is attached.
        setHasStableIds(true);
        swapCursor(cursor);
    }

    public Context getContext() {
        return mContext;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // A position the cursor cannot move to leaves the holder unbound.
        if (mCursor != null && mCursor.moveToPosition(position)) {
            onBindViewHolder(viewHolder, mCursor);
        }
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so the list never reads from it.
        return mCursor != null && !mCursor.isClosed() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Without an _id column every row reports NO_ID.
        if (mIdColumn >= 0 && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    /**
     * Shows the new cursor and returns the old one, which the caller (the loader) closes.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same cursor does nothing and returns null, so the caller does not close
        // the cursor that is still in use.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor old = mCursor;
        mCursor = newCursor;
        // Recomputed for each cursor because column order can differ between queries.
        mIdColumn = newCursor != null ? newCursor.getColumnIndex("_id") : -1;
        notifyDataSetChanged();
        return old;
    }
}
