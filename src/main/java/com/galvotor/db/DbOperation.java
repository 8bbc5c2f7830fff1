/*
 * Describes a write without performing it: a factory picks the type and the table, values and
 * selection are set afterwards, and a DbHelper turns the whole into SQL. Inserts and replaces use
 * the column values. Updates use both the values and the selection, and deletes use only the
 * selection.
 */
package com.galvotor.db;

/**
 * One write to a table: an insert, a replace (insert or replace), an update or a delete. Updates
 * and deletes apply to the rows the selection matches, or to every row without one.
 */
public class DbOperation {

    public enum Type { INSERT, REPLACE, UPDATE, DELETE }

    private final Type type;
    private final String tableName;
    private ColumnValues columnValues;
    private String selection;
    private Object[] selectionArgs;

    /**
     * Private, so the four factories are the only way to choose a type.
     */
    private DbOperation(Type type, String tableName) {
        this.type = type;
        this.tableName = tableName;
    }

    public static DbOperation newInsert(String tableName) {
        return new DbOperation(Type.INSERT, tableName);
    }

    public static DbOperation newReplace(String tableName) {
        return new DbOperation(Type.REPLACE, tableName);
    }

    public static DbOperation newUpdate(String tableName) {
        return new DbOperation(Type.UPDATE, tableName);
    }

    public static DbOperation newDelete(String tableName) {
        return new DbOperation(Type.DELETE, tableName);
    }

    public Type getType() { return type; }

    public String getTableName() { return tableName; }

    public ColumnValues getColumnValues() { return columnValues; }

    public void setColumnValues(ColumnValues columnValues) { this.columnValues = columnValues; }

    public String getSelection() { return selection; }

    public Object[] getSelectionArgs() { return selectionArgs; }

    /**
     * The selection uses ? placeholders, which the arguments fill in order; calling with no
     * arguments stores an empty array, not null.
     */
    public void setSelection(String selection, Object... selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * The selection arguments as strings, as both Android and the JDBC helper bind them.
     */
    public String[] getSelectionArgsArray() {
        // Null only when setSelection was never called or was given a null array.
        if (selectionArgs == null) return null;

        String[] args = new String[selectionArgs.length];
        for (int i = 0; i < args.length; i++) {
            // Example: the arguments 5L and null become "5" and null, so a null argument stays
            // null rather than becoming the text "null".
            args[i] = selectionArgs[i] == null ? null : String.valueOf(selectionArgs[i]);
        }
        return args;
    }
}
