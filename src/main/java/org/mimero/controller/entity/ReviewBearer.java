package org.mimero.controller.entity;

import java.util.ArrayList;

import org.mimero.controller.DatabaseController;
import org.mimero.model.ReviewDTO;
import org.mimero.model.ReviewsInterimDTO;
import org.mimero.model.StoryDTO;

/**
 * Found reviews and their review-story links, paired by index.
 */
public class ReviewBearer {

    ArrayList<ReviewDTO> reviews = new ArrayList<>();
    ArrayList<ReviewsInterimDTO> interims = new ArrayList<>();

    /**
     * Adds a new empty review of the story, with its link at the same index, and returns the
     * review. Its texts are empty, not null, so that they can be appended to; it may be overwritten
     * when its post is read again.
     */
    public ReviewDTO create(StoryDTO story) {
        ReviewDTO review = new ReviewDTO(DatabaseController.reviewTableName);
        review.setWebText("");
        review.setConvertedText("");
        review.setAllowOverwrite(1);
        review.setSkip(0);
        ReviewsInterimDTO interim = new ReviewsInterimDTO(DatabaseController.reviewsInterimTableName);
        interim.setReviewUID(review.getUID());
        interim.setStoryUID(story.getUID());
        reviews.add(review);
        interims.add(interim);
        return review;
    }

    public ArrayList<ReviewDTO> getReviews() {
        return reviews;
    }

    public ArrayList<ReviewsInterimDTO> getInterims() {
        return interims;
    }
}
