/*
 * Carries one column of a record between the record classes and the database layer. It holds the
 * column's position, column name, value, declared FieldDataType and an optional
 * SearchComparisonType, as a mutable holder with no checks.
 */
package org.mimero.model;

import org.mimero.controller.entity.FieldDataType;
import org.mimero.controller.entity.SearchComparisonType;

public class SQLObjectFieldRepresentation {
    /**
     * In the record classes here, this position equals the case number that their setInOrder uses
     * for the same field.
     */
    int orderNumber;
    String fieldName;
    /**
     * Declared as Object because the records put both Strings and Integers here; the matching
     * FieldDataType tells which kind it is.
     */
    Object fieldObject;
    FieldDataType type;
    SearchComparisonType searchComparisonType;
    

    public SQLObjectFieldRepresentation(int orderNumber, String fieldName, Object fieldObject, FieldDataType type) {
        this.orderNumber = orderNumber;
        this.fieldName = fieldName;
        this.fieldObject = fieldObject;
        this.type = type;
        // The four-argument form sets no comparison type. Only the five-argument constructor or
        // the setter supplies one.
        searchComparisonType = null;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getFieldObject() {
        return fieldObject;
    }

    public FieldDataType getType() {
        return type;
    }

    public SearchComparisonType getSearchComparisonType() {
        return searchComparisonType;
    }
    
    
    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldObject(Object fieldObject) {
        this.fieldObject = fieldObject;
    }

    public void setType(FieldDataType type) {
        this.type = type;
    }

    public void setSearchComparisonType(SearchComparisonType searchComparisonType) {
        this.searchComparisonType = searchComparisonType;
    }

    public SQLObjectFieldRepresentation() {
    }

    public SQLObjectFieldRepresentation(int orderNumber, String fieldName, Object fieldObject, FieldDataType type, SearchComparisonType searchComparisonType) {
        this.orderNumber = orderNumber;
        this.fieldName = fieldName;
        this.fieldObject = fieldObject;
        this.type = type;
        this.searchComparisonType = searchComparisonType;
    }

    
}
