package org.mimero.controller.entity;

public enum SearchComparisonType {
    EQUAL("=");

    private final String comparison;

    SearchComparisonType(String comparison) {
        this.comparison = comparison;
    }

    /**
     * The SQL operator that getRecords writes between the column and its value.
     */
    public String getComparison() {
        return comparison;
    }
}
