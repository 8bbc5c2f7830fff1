/*
 * Adapts an Android Cursor to the shared DbRowSet interface. Navigation and counts delegate to the
 * cursor, typed getters read a column of the current row by name, and getRows copies the whole
 * result into DbRow maps. Callers call cleanup when done, which closes the cursor.
 */
package com.galvotor.dbext;

import android.database.Cursor;

import com.galvotor.db.DbRow;
import com.galvotor.db.DbRowSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A row set over a cursor. The cursor is not moved here, so a row set made inside a cursor loop
 * reads the cursor's current row. A null cursor (the provider's answer to an invalid URI) is an
 * empty row set.
 */
public class AndroidDbRowSet implements DbRowSet {
    private final Cursor cursor;

    public AndroidDbRowSet(Cursor cursor) {
        this.cursor = cursor;
    }

    public void moveToFirst() {
        if (cursor != null) cursor.moveToFirst();
    }

    public void moveToNext() {
        if (cursor != null) cursor.moveToNext();
    }

    /**
     * With no cursor, the set reports itself as already past the end, so a loop guarded by this
     * check ends at once.
     */
    public boolean isAfterLast() {
        return cursor == null || cursor.isAfterLast();
    }

    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public String[] getColumnNames() {
        return cursor == null ? new String[0] : cursor.getColumnNames();
    }

    /**
     * Column names are resolved on each call. A name the result lacks throws
     * IllegalArgumentException.
     */
    public String getString(String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    public long getLong(String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    public int getInt(String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Reads every row, then puts the cursor back where it was.
     */
    public List<DbRow> getRows() {
        List<DbRow> rows = new ArrayList<DbRow>();
        if (cursor == null) return rows;

        // Saving the position lets getRows run mid-iteration without disturbing the caller's loop.
        // The position may be -1 before the first move, which moveToPosition accepts.
        int position = cursor.getPosition();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            DbRow row = new DbRow();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Object value;
                // Integers become Long, floats become Double and blobs become byte[]. Strings and
                // any other type are read as String.
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL: value = null; break;
                    case Cursor.FIELD_TYPE_INTEGER: value = cursor.getLong(i); break;
                    case Cursor.FIELD_TYPE_FLOAT: value = cursor.getDouble(i); break;
                    case Cursor.FIELD_TYPE_BLOB: value = cursor.getBlob(i); break;
                    default: value = cursor.getString(i);
                }
                row.put(cursor.getColumnName(i), value);
            }
            rows.add(row);
        }
        cursor.moveToPosition(position);
        return rows;
    }

    public void cleanup() {
        if (cursor != null) cursor.close();
    }
}
