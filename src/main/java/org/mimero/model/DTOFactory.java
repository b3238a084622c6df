package org.mimero.model;

public class DTOFactory {
    public static CRecord getRecordByString(String name) {
        // Names are the table names used in queries, and GroupDTO is filed under "CGroup". An
        // unknown name returns null, and a null name throws NullPointerException from the switch.
        switch(name){
            case "Contest": return new ContestDTO();
            case "CGroup": return new GroupDTO();
            case "Story": return new StoryDTO();
            case "Review": return new ReviewDTO();
            case "CuratorTemplate": return new CuratorTemplateDTO();
            case "Reviews_I": return new ReviewsInterimDTO();
            case "GroupReviews_I": return new GroupReviewsInterimDTO();
            default: return null;
        }
    }
}
