/*
 * Computes review figures for one group when constructed. It loads the group's stories, sorts them
 * by name, and loads each story's reviews, keeping only those whose skip flag reads 0. From the
 * kept reviews it counts reviews per story and per reviewer, finds the reviewers who covered every
 * story, and counts the group's own reviews. collect fills all the fields, and the getters read
 * them.
 */
package org.mimero.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.mimero.controller.util.DataClient;

public class Statistics {

    Integer reviewTotal;
    Integer storiesTotal;
    HashMap<String, Integer> quantityByReviewers;
    HashMap<String, Integer> quantityByStories;
    ArrayList<String> topReviewers;
    Integer groupReviews;
    GroupDTO group;
    ArrayList<StoryDTO> stories;

    public Statistics(GroupDTO group) {
        collect(group);
    }

    /**
     * Declared final, so the constructor's call cannot reach a subclass override. Calling it again
     * replaces every result with figures for the given group.
     */
    public final void collect(GroupDTO group) {
        this.group = group;
        stories = DataClient.getStoriesByGroupUID(group.getUID());
        this.stories.sort(new StoryComparator());
        storiesTotal = stories.size();
        quantityByStories = new HashMap<String, Integer>();
        int counter;
        ArrayList<ReviewDTO> reviews = new ArrayList<>();
        HashMap<String, HashSet<String>> storiesByReviewers = new HashMap<>();
        for (StoryDTO story : stories) {
            counter = 0;
            for (ReviewDTO review : DataClient.getReviewsByStoryUID(story.getUID())) {
                if (review.getSkip() == 0) {
                    reviews.add(review);
                    counter++;
                    // Collects the distinct story UIDs for each reviewer name, which the
                    // top-reviewer test below compares with the story count.
                    storiesByReviewers.computeIfAbsent(review.getReviewersName(), k -> new HashSet<>()).add(story.getUID());
                }
            }
            // Keyed by story name, so when two stories share a name, the count of the one later in
            // sorted order replaces the other.
            quantityByStories.put(story.getStoryName(), counter);
        }
        reviewTotal = reviews.size();
        quantityByReviewers = new HashMap<String, Integer>();
        for (ReviewDTO review : reviews) {
            if (quantityByReviewers.get(review.getReviewersName()) != null) {
                quantityByReviewers.put(review.getReviewersName(), quantityByReviewers.get(review.getReviewersName()) + 1);
            } else {
                quantityByReviewers.put(review.getReviewersName(), 1);
            }
        }
        // reviewers with a counted review of each story of the group
        topReviewers = new ArrayList<>();
        // Example: with stories A and B, a reviewer with two kept reviews of A and one of B counts
        // 3 reviews and 2 distinct stories, so that reviewer qualifies. A reviewer who reviewed
        // only A has 1 story and does not.
        for (Map.Entry<String, Integer> entry : quantityByReviewers.entrySet()) {
            // Several reviews of one story count once here. With no stories there are no reviews,
            // so the list stays empty.
            if (storiesByReviewers.get(entry.getKey()).size() >= storiesTotal) {
                topReviewers.add(entry.getKey());
            }
        }
        groupReviews = DataClient.getGroupReviewsByGroupUID(group.getUID()).size();
    }

    public Integer getReviewTotal() {
        return reviewTotal;
    }

    public Integer getStoriesTotal() {
        return storiesTotal;
    }

    public HashMap<String, Integer> getQuantityByReviewers() {
        return quantityByReviewers;
    }

    public HashMap<String, Integer> getQuantityByStories() {
        return quantityByStories;
    }

    public ArrayList<String> getTopReviewers() {
        return topReviewers;
    }

    public Integer getGroupReviews() {
        return groupReviews;
    }

    public GroupDTO getGroup() {
        return group;
    }

    public ArrayList<StoryDTO> getStories() {
        return stories;
    }

    
    

    class StoryComparator implements Comparator<StoryDTO> {

        @Override
        public int compare(StoryDTO story1, StoryDTO story2) {
            // Uses natural String order, which is case-sensitive; a null story name throws
            // NullPointerException.
            return story1.getStoryName().compareTo(story2.getStoryName());
        }

    }
}
