/*
 * Pairs a reviewer string with an Integer quantity. It has no logic of its own, and its fields are
 * package-private.
 */
package org.mimero.model;

public class QuantityByReviewer {
    
    String reviewer;
    Integer quantity;

    public String getReviewer() {
        return this.reviewer;
    }

    public Integer getQuantity() {
        return this.quantity;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public QuantityByReviewer() {
    }

    /**
     * Both values may be null, since nothing here checks them.
     */
    public QuantityByReviewer(String reviewer, Integer quantity) {
        this.reviewer = reviewer;
        this.quantity = quantity;
    }
    
}
