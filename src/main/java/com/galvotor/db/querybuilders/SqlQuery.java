/*
 * Holds a finished SELECT text and its bind arguments, built by the nested Builder. The Builder
 * collects the projection, joins, where clauses, grouping, order and limit, and build() writes
 * them out in SQL order. Arguments gather in the order their placeholders appear across all where
 * calls, so they line up with the ? marks left in the text. build() copies the argument list, so a
 * query already built does not change when the builder gains more clauses.
 */
package com.galvotor.db.querybuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SELECT statement and its bind arguments, put together by a Builder.
 */
public class SqlQuery {
    private final String sql;
    private final List<String> selectionArgs;

    private SqlQuery(String sql, List<String> selectionArgs) {
        this.sql = sql;
        this.selectionArgs = selectionArgs;
    }

    public String toSql() {
        return sql;
    }

    public String[] getSelectionArgsArray() {
        // Returns a new array on each call, in placeholder order.
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    /**
     * Every where clause is wrapped in parentheses and the clauses are ANDed, so a clause with a
     * top-level OR stays whole. Projection names found in the projection map are replaced by their
     * mapped expression ("t.col AS name"); other names pass through unchanged. Joins are full
     * clauses, appended in call order.
     */
    public static class Builder {
        private final String tableName;
        private String[] projection;
        private Map<String, String> projectionMap;
        private final List<String> joins = new ArrayList<String>();
        private final List<String> wheres = new ArrayList<String>();
        private final List<String> selectionArgs = new ArrayList<String>();
        private String groupBy;
        private String order;
        /**
         * -1 means no LIMIT clause; build() writes LIMIT for 0 and above, so limit(0) yields LIMIT
         * 0.
         */
        private int limit = -1;
        private boolean distinct;

        public Builder(String tableName) {
            this.tableName = tableName;
        }

        public Builder projection(String[] projection) {
            this.projection = projection;
            return this;
        }

        public Builder setProjectionMap(Map<String, String> projectionMap) {
            this.projectionMap = projectionMap;
            return this;
        }

        public Builder joins(String join) {
            joins.add(join);
            return this;
        }

        /**
         * Each "?" takes the next argument. A null argument is written into the clause as NULL,
         * which is what binding null means in SQL; Android refuses null bind arguments.
         */
        public Builder where(String clause, Object... args) {
            StringBuilder sb = new StringBuilder();
            int next = 0;
            boolean quoted = false;

            for (int i = 0; i < clause.length(); i++) {
                char c = clause.charAt(i);
                // A single quote toggles the quoted state, so a ? inside a string literal such as
                // '?' is copied as is and takes no argument.
                if (c == '\'') {
                    quoted = !quoted;
                } else if (c == '?' && !quoted && args != null && next < args.length) {
                    Object arg = args[next++];
                    if (arg == null) {
                        sb.append("NULL");
                        // continue skips the append below, so the ? is replaced rather than
                        // followed by NULL; for example, where("a = ? AND b = ?", 5, null) gives
                        // (a = ? AND b = NULL) with args ["5"].
                        continue;
                    }
                    // Non-null arguments are bound as their String.valueOf text, and the ? itself
                    // is kept.
                    selectionArgs.add(String.valueOf(arg));
                }
                sb.append(c);
            }

            wheres.add("(" + sb + ")");
            return this;
        }

        public Builder groupBy(String groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        public Builder order(String order) {
            this.order = order;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setDistinct(boolean distinct) {
            this.distinct = distinct;
            return this;
        }

        public String getTableName() {
            return tableName;
        }

        public String[] getProjection() {
            return projection;
        }

        public SqlQuery build() {
            StringBuilder sql = new StringBuilder("SELECT ");
            if (distinct) sql.append("DISTINCT ");

            // With no projection the query selects *, and the projection map is not consulted.
            if (projection == null || projection.length == 0) {
                sql.append("*");
            } else {
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // For example, with the map {"z_id" -> "message_to_items.z_id AS z_id"}, the
                    // projection {"z_id", "count(*)"} writes message_to_items.z_id AS z_id,
                    // count(*).
                    if (projectionMap != null && projectionMap.containsKey(column)) {
                        column = projectionMap.get(column);
                    }
                    sql.append(i == 0 ? "" : ", ").append(column);
                }
            }

            sql.append(" FROM ").append(tableName);

            for (String join : joins) {
                sql.append(" ").append(join);
            }

            for (int i = 0; i < wheres.size(); i++) {
                sql.append(i == 0 ? " WHERE " : " AND ").append(wheres.get(i));
            }

            if (groupBy != null) sql.append(" GROUP BY ").append(groupBy);
            if (order != null) sql.append(" ORDER BY ").append(order);
            // The clauses follow the order SQL requires: joins, WHERE, GROUP BY, ORDER BY, LIMIT.
            if (limit >= 0) sql.append(" LIMIT ").append(limit);

            return new SqlQuery(sql.toString(), new ArrayList<String>(selectionArgs));
        }
    }
}
