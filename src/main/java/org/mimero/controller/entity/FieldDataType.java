/*
 * Column types that TableColumnTemplate writes, by constant name, into CREATE TABLE.
 */
package org.mimero.controller.entity;

public enum FieldDataType {
    INTEGER, TEXT, REAL, BLOB
}
