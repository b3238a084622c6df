/*
 * Holds one foreign-key table constraint and renders it as SQL text. TableTemplate joins that text
 * after the column definitions, inside the same parentheses.
 */
package org.mimero.controller.entity;

import org.mimero.model.ActionsType;

/**
 * FOREIGN KEY (column) REFERENCES table(column) ON DELETE ... ON UPDATE ...
 */
public class TableConstraintsForeignKeyObject implements TableConstraint {

    String column;
    String referencedTable;
    String referencedColumn;
    ActionsType onDelete;
    ActionsType onUpdate;

    public TableConstraintsForeignKeyObject(String column, String referencedTable, String referencedColumn, ActionsType onDelete, ActionsType onUpdate) {
        this.column = column;
        this.referencedTable = referencedTable;
        this.referencedColumn = referencedColumn;
        this.onDelete = onDelete;
        this.onUpdate = onUpdate;
    }

    @Override
    public String statement() {
        // Both actions must be set, or name() throws; an underscore becomes a space, e.g. column
        // c, table t, column u, CASCADE and SET_NULL give FOREIGN KEY (c) REFERENCES t(u) ON
        // DELETE CASCADE ON UPDATE SET NULL.
        return "FOREIGN KEY (" + column + ") REFERENCES " + referencedTable + "(" + referencedColumn + ")"
                + " ON DELETE " + onDelete.name().replace('_', ' ')
                + " ON UPDATE " + onUpdate.name().replace('_', ' ');
    }
}
