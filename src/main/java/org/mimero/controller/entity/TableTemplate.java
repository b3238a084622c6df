/*
 * Builds one CREATE TABLE statement from its parts. Each column renders its own definition and
 * each table constraint its own clause, and all of them are joined by commas inside one pair of
 * parentheses.
 */
package org.mimero.controller.entity;

import java.util.ArrayList;

/**
 * CREATE TABLE [IF NOT EXISTS] [schema.]name (columns, constraints) [WITHOUT ROWID], following
 * SQLite's grammar.
 */
public class TableTemplate {

    String name;
    boolean ifNotExists;
    /**
     * Appended by its string form and followed by a dot; null leaves the table name unqualified.
     */
    Object schema;
    ArrayList<TableColumnTemplate> columns;
    ArrayList<TableConstraint> constraints;
    boolean withoutRowid;

    public TableTemplate(String name, boolean ifNotExists, Object schema, ArrayList<TableColumnTemplate> columns, ArrayList<TableConstraint> constraints, boolean withoutRowid) {
        this.name = name;
        this.ifNotExists = ifNotExists;
        this.schema = schema;
        this.columns = columns;
        this.constraints = constraints;
        this.withoutRowid = withoutRowid;
    }

    public String statement() {
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        if (ifNotExists)
            sb.append("IF NOT EXISTS ");
        if (schema != null)
            sb.append(schema).append(".");
        sb.append(name).append(" (");
        // Columns come before constraints, as the grammar requires. The column list must not be
        // null, while null constraints are skipped, e.g. columns a INTEGER and b TEXT with no
        // constraints give CREATE TABLE t (a INTEGER, b TEXT).
        ArrayList<String> parts = new ArrayList<>();
        for (TableColumnTemplate column : columns)
            parts.add(column.statement());
        if (constraints != null)
            for (TableConstraint constraint : constraints)
                parts.add(constraint.statement());
        sb.append(String.join(", ", parts)).append(")");
        if (withoutRowid)
            sb.append(" WITHOUT ROWID");
        return sb.toString();
    }
}
