/*
 * Gives uniform write, query and change-notification calls over one database, so models and jobs
 * work the same with either helper.
 */
package com.galvotor.db;

import java.util.List;
import java.util.Map;

/**
 * One database as the models, readers and jobs see it. AndroidDbHelper runs it through the
 * content provider, JdbcDbHelper over a java.sql connection.
 */
public interface DbHelper {

    ColumnValues newColumnValues();

    /**
     * Runs the operations in order as one unit, then notifies observers of the named tables.
     */
    void batchProcess(List<DbOperation> operations, String... tableNames) throws Exception;

    /**
     * Runs a single operation and notifies the named tables, as a one-operation batch would.
     */
    void processOperation(DbOperation operation, String... tableNames) throws Exception;

    /**
     * Returns the new row's id.
     */
    long processInsertOperation(DbOperation operation) throws Exception;

    void notifyChange(String... tableNames);

    /**
     * The table's query builder turns the parameters into the query; a null projection means the
     * builder's default one.
     */
    DbRowSet query(String tableName, String[] columns, Map<String, Object> parameters) throws Exception;
}
