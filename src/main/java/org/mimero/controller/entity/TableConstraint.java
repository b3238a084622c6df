package org.mimero.controller.entity;

/**
 * A table constraint of CREATE TABLE, written after the columns.
 */
public interface TableConstraint {

    String statement();
}
