/*
 * Creates an empty record object that matches a table name.
 */
package org.mimero.model;

import org.mimero.controller.DatabaseController;

public class DTOFactory {
    /**
     * Each case label is a String constant from DatabaseController, so any table name that is not
     * listed gives null. A null name throws NullPointerException from the String switch.
     */
    public static CRecord getRecordByString(String name) {
        switch(name){
            case DatabaseController.contestTableName: return new ContestDTO();
            case DatabaseController.groupTableName: return new GroupDTO();
            case DatabaseController.storyTableName: return new StoryDTO();
            case DatabaseController.reviewTableName: return new ReviewDTO();
            case DatabaseController.curatorTemplateTableName: return new CuratorTemplateDTO();
            case DatabaseController.reviewsInterimTableName: return new ReviewsInterimDTO();
            case DatabaseController.groupReviewsInterimTableName: return new GroupReviewsInterimDTO();
            default: return null;
        }
    }
}
