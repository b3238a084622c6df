/*
 * Links one review UID to one story UID as a two-column record. getSQLRepresentation writes it out
 * and setInOrder reads it back, using the same order numbers 1 and 2.
 */
package org.mimero.model;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;

public class ReviewsInterimDTO extends CRecord {

    String reviewUID;
    String storyUID;

    public ReviewsInterimDTO(String name) {
        super(name);
    }

    @Override
    public ArrayList<SQLObjectFieldRepresentation> getSQLRepresentation() {
        ArrayList<SQLObjectFieldRepresentation> ret = new ArrayList<SQLObjectFieldRepresentation>();
        // Unlike the other records here, this one emits no CRecord UID. Order 1 is the review UID
        // itself, under the column name DatabaseController.columnNameReviews_I(1).
        ret.add(new SQLObjectFieldRepresentation(1, DatabaseController.columnNameReviews_I(1), getReviewUID(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(2, DatabaseController.columnNameReviews_I(2), getStoryUID(), FieldDataType.TEXT));
        return ret;
    }

    @Override
    public void setInOrder(int order, Object data) {
        // Both cases cast to String, so any other value type throws ClassCastException. Orders
        // other than 1 and 2 are ignored without any error.
        switch (order) {
            case 1:
                setReviewUID((String) data);
                break;
            case 2:
                setStoryUID((String) data);
                break;

            default:
                break;
        }
    }

    public String getReviewUID() {
        return reviewUID;
    }

    public String getStoryUID() {
        return storyUID;
    }

    public void setReviewUID(String reviewUID) {
        this.reviewUID = reviewUID;
    }

    public void setStoryUID(String storyUID) {
        this.storyUID = storyUID;
    }

    public ReviewsInterimDTO() {
    }

    public ReviewsInterimDTO(String reviewUID, String storyUID) {
        this.reviewUID = reviewUID;
        this.storyUID = storyUID;
    }

    
}
