package org.mimero.controller.entity;

/**
 * The constant's name with "_" read as a space is its SQL text, e.g. PRIMARY KEY.
 */
public enum ColumnConstraintsType {
    PRIMARY_KEY, UNIQUE, NOT_NULL
}
