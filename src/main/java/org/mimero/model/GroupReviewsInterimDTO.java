/*
 * Holds one link record between a group and a review. Unlike the other records, its entries do not
 * include the CRecord UID: entry 1 is the group UID and entry 2 is the review UID. DataClient
 * filters on column 1 by group and joins column 2 to the review table's column 1.
 */
package org.mimero.model;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.entity.FieldDataType;

public class GroupReviewsInterimDTO extends CRecord {

    String groupUID;
    String reviewUID;
    /**
     * Always returns exactly two TEXT entries, group first and review second.
     */
    @Override
    public ArrayList<SQLObjectFieldRepresentation> getSQLRepresentation() {
        ArrayList<SQLObjectFieldRepresentation> ret = new ArrayList<>();
        
        ret.add(new SQLObjectFieldRepresentation(1, DatabaseController.columnNameGroupReviews_I(1), this.getGroupUID(), FieldDataType.TEXT));
        ret.add(new SQLObjectFieldRepresentation(2, DatabaseController.columnNameGroupReviews_I(2), this.getReviewUID(), FieldDataType.TEXT));
        
        return ret;
    }
    
    /**
     * Only numbers 1 and 2 are handled, so the UID inherited from CRecord is never set from data
     * passed through here.
     */
    @Override
    public void setInOrder(int order, Object data) {
        switch(order) {
            case 1: setGroupUID((String) data); break;
            case 2: setReviewUID((String) data); break;
            default: break;
        }
    }

    public String getGroupUID() {
        return this.groupUID;
    }

    public String getReviewUID() {
        return this.reviewUID;
    }

    public void setGroupUID(String groupUID) {
        this.groupUID = groupUID;
    }

    public void setReviewUID(String reviewUID) {
        this.reviewUID = reviewUID;
    }

    public GroupReviewsInterimDTO() {
    }

    public GroupReviewsInterimDTO(String groupUID, String reviewUID) {
        this.groupUID = groupUID;
        this.reviewUID = reviewUID;
    }  

    public GroupReviewsInterimDTO(String name) {
        super(name);
    }
    
}
