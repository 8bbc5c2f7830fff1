/*
 * Implements DbHelper on a JDBC connection. Each DbOperation becomes one parameterised SQL
 * statement, and each query becomes a row set read fully into memory. A batch runs inside one
 * transaction and restores the connection's previous auto-commit setting afterwards. A single
 * operation reuses the batch path, while an insert that needs its new id runs on its own. Column
 * values must come from this helper's newColumnValues, because execute reads their map directly.
 */
package com.galvotor.db;

import com.galvotor.db.querybuilders.QueryBuilder;
import com.galvotor.db.querybuilders.SqlQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A DbHelper over a java.sql connection (SQLite through sqlite-jdbc), for programs that run the db
 * layer outside Android such as DbDemo. Queries go through the same query builders as the content
 * provider's; there are no observers, so notifyChange does nothing.
 */
public class JdbcDbHelper implements DbHelper {
    private final Connection connection;
    private final String dbId;

    public JdbcDbHelper(Connection connection, String dbId) {
        this.connection = connection;
        this.dbId = dbId;
    }

    /**
     * Runs the statements one by one on one statement object, for example the schema lists of
     * ConferenceDatabase. The first failure stops the rest and throws; under auto-commit, the
     * statements that already ran stay applied.
     */
    public void executeSqlStatements(List<String> statements) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    public ColumnValues newColumnValues() {
        // execute casts the values to this class, so values made by another helper fail there.
        return new JdbcColumnValues();
    }

    /**
     * All operations run in one transaction; if one fails, none is kept and the error is thrown.
     */
    public void batchProcess(List<DbOperation> operations, String... tableNames) throws Exception {
        // The caller's auto-commit setting is saved so that the finally block can restore it
        // whether the batch commits or rolls back.
        boolean autoCommit = connection.getAutoCommit();
        connection.setAutoCommit(false);
        try {
            for (DbOperation operation : operations) {
                execute(operation);
            }
            // The commit is reached only after every operation has succeeded.
            connection.commit();
        } catch (Exception e) {
            // Any failure undoes the operations run so far, and then the error is rethrown.
            connection.rollback();
            throw e;
        } finally {
            connection.setAutoCommit(autoCommit);
        }
        // Reached only after a commit, so a failed batch notifies nobody.
        notifyChange(tableNames);
    }

    public void processOperation(DbOperation operation, String... tableNames) throws Exception {
        batchProcess(Collections.singletonList(operation), tableNames);
    }

    public long processInsertOperation(DbOperation operation) throws Exception {
        // Runs outside the batch transaction, under whatever auto-commit the connection has. The
        // id comes from SQLite's last_insert_rowid, so it belongs to the most recent insert on
        // this connection.
        execute(operation);
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT last_insert_rowid()")) {
            rs.next();
            return rs.getLong(1);
        }
    }

    public void notifyChange(String... tableNames) {
    }

    public DbRowSet query(String tableName, String[] columns, Map<String, Object> parameters) throws Exception {
        return query(QueryBuilder.forTable(tableName, columns, parameters));
    }

    public DbRowSet query(QueryBuilder queryBuilder) throws Exception {
        return query(queryBuilder.getSqlQuery());
    }

    /**
     * The rows are read in full here, so the count is known before moveToFirst.
     */
    public DbRowSet query(SqlQuery query) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(query.toSql())) {
            String[] args = query.getSelectionArgsArray();
            // Every argument is bound as a string, matching how getSelectionArgsArray turns the
            // arguments into text.
            for (int i = 0; i < args.length; i++) {
                statement.setString(i + 1, args[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                String[] columnNames = new String[meta.getColumnCount()];
                for (int i = 0; i < columnNames.length; i++) {
                    // Labels are used rather than names, so a column alias in the query becomes
                    // the row key.
                    columnNames[i] = meta.getColumnLabel(i + 1);
                }
                List<DbRow> rows = new ArrayList<DbRow>();
                while (rs.next()) {
                    DbRow row = new DbRow();
                    for (int i = 0; i < columnNames.length; i++) {
                        // Values keep their JDBC types; they are converted only in the row set
                        // getters.
                        row.put(columnNames[i], rs.getObject(i + 1));
                    }
                    rows.add(row);
                }
                return new JdbcRowSet(columnNames, rows);
            }
        }
    }

    private void execute(DbOperation op) throws SQLException {
        // An operation without values gets an empty map, which is all that a delete needs.
        Map<String, Object> values = op.getColumnValues() == null
                ? new LinkedHashMap<String, Object>() : ((JdbcColumnValues) op.getColumnValues()).values;
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();

        switch (op.getType()) {
            case INSERT:
            case REPLACE:
                // Columns and ? marks are built in step from the same ordered map, so the i-th
                // column matches the i-th argument. Example: the values _id=7 and name="A" on
                // table tags give "INSERT INTO tags (_id, name) VALUES (?, ?)" with the arguments
                // 7 and "A".
                sql.append(op.getType() == DbOperation.Type.INSERT ? "INSERT INTO " : "INSERT OR REPLACE INTO ")
                        .append(op.getTableName()).append(" (");
                StringBuilder marks = new StringBuilder();
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    sql.append(args.isEmpty() ? "" : ", ").append(e.getKey());
                    marks.append(args.isEmpty() ? "?" : ", ?");
                    args.add(e.getValue());
                }
                sql.append(") VALUES (").append(marks).append(")");
                break;
            case UPDATE:
                sql.append("UPDATE ").append(op.getTableName()).append(" SET ");
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    sql.append(args.isEmpty() ? "" : ", ").append(e.getKey()).append(" = ?");
                    args.add(e.getValue());
                }
                break;
            default:
                sql.append("DELETE FROM ").append(op.getTableName());
        }

        // Selection arguments are appended after the SET values, which matches the order of the ?
        // marks in "SET ... WHERE ...". Without a selection, an update or a delete reaches every
        // row.
        if (op.getType() == DbOperation.Type.UPDATE || op.getType() == DbOperation.Type.DELETE) {
            if (op.getSelection() != null) {
                sql.append(" WHERE ").append(op.getSelection());
                if (op.getSelectionArgsArray() != null) {
                    Collections.addAll(args, (Object[]) op.getSelectionArgsArray());
                }
            }
        }

        try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < args.size(); i++) {
                // setObject lets the driver bind each value by its Java type.
                statement.setObject(i + 1, args.get(i));
            }
            statement.executeUpdate();
        }
    }

    /**
     * Booleans are stored as 1 and 0, as Android stores them.
     */
    private static class JdbcColumnValues implements ColumnValues {
        /**
         * Insertion order is kept, and it fixes the column order of the generated SQL.
         */
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public void put(String key, String value) { values.put(key, value); }

        public void put(String key, Byte value) { values.put(key, value); }

        public void put(String key, Short value) { values.put(key, value); }

        public void put(String key, Integer value) { values.put(key, value); }

        public void put(String key, Long value) { values.put(key, value); }

        public void put(String key, Float value) { values.put(key, value); }

        public void put(String key, Double value) { values.put(key, value); }

        /**
         * Example: TRUE is stored as 1, FALSE as 0, and null stays null.
         */
        public void put(String key, Boolean value) { values.put(key, value == null ? null : (value ? 1 : 0)); }

        public void put(String key, byte[] value) { values.put(key, value); }

        public void putNull(String key) { values.put(key, null); }
    }

    private static class JdbcRowSet implements DbRowSet {
        private final String[] columnNames;
        private final List<DbRow> rows;
        /**
         * Starts before the first row, so moveToFirst must be called before any getter reads.
         */
        private int position = -1;

        JdbcRowSet(String[] columnNames, List<DbRow> rows) {
            this.columnNames = columnNames;
            this.rows = rows;
        }

        public void moveToFirst() { position = 0; }

        public void moveToNext() { position++; }

        /**
         * With no rows, isAfterLast is already true right after moveToFirst.
         */
        public boolean isAfterLast() { return position >= rows.size(); }

        public int getCount() { return rows.size(); }

        public String[] getColumnNames() { return columnNames; }

        public String getString(String columnName) {
            Object value = rows.get(position).get(columnName);
            // Any value is turned into text, so numbers can be read as strings too.
            return value == null ? null : String.valueOf(value);
        }

        public long getLong(String columnName) {
            Object value = rows.get(position).get(columnName);
            // A NULL column reads as 0 rather than raising an error.
            if (value == null) return 0;
            // Text such as "12" is parsed; text that is not a number throws NumberFormatException.
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        }

        public int getInt(String columnName) {
            // The cast truncates values beyond the int range.
            return (int) getLong(columnName);
        }

        public List<DbRow> getRows() { return rows; }

        /**
         * Nothing to release: query read the rows in full and closed the statement.
         */
        public void cleanup() { }
    }
}
