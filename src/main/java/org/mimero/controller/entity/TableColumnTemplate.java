package org.mimero.controller.entity;

import java.util.ArrayList;

/**
 * One column definition of CREATE TABLE: name, type and column constraints.
 */
public class TableColumnTemplate {

    String name;
    FieldDataType type;
    ArrayList<ColumnConstraintsType> constraints;

    /**
     * The last two arguments are false and null in every call and add nothing to the column text.
     */
    public TableColumnTemplate(String name, FieldDataType type, ArrayList<ColumnConstraintsType> constraints, boolean unused, Object unusedValue) {
        this.name = name;
        this.type = type;
        this.constraints = constraints;
    }

    public String statement() {
        StringBuilder sb = new StringBuilder(name).append(" ").append(type.name());
        if (constraints != null) {
            for (ColumnConstraintsType constraint : constraints) {
                sb.append(" ").append(constraint.name().replace('_', ' '));
            }
        }
        return sb.toString();
    }
}
