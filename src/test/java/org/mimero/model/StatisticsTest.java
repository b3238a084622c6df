/*
 * Tests Statistics counts for one group. group builds the group and its stories in a new database
 * file. review stores a single review through ReviewBearer and DataClient.processReviews, as
 * loading a post does. The test then checks the top reviewers and the counts per reviewer, per
 * story and in total, with skipped reviews left out.
 */
package org.mimero.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mimero.controller.DatabaseController;
import org.mimero.controller.DatabaseControllerTest;
import org.mimero.controller.entity.ReviewBearer;
import org.mimero.controller.util.DataClient;

public class StatisticsTest {

    /**
     * A group in a new database file, with a story of each name.
     */
    public static GroupDTO group(Path dir, String... storyNames) {
        // Every call opens group.db in the given directory, so each test needs its own directory.
        DatabaseControllerTest.openNewDatabase("jdbc:sqlite:" + dir.resolve("group.db"));
        GroupDTO group = new GroupDTO("CGroup");
        group.setGroupName("Группа");
        group.setBeginPageNumber(1);
        group.setEndPageNumber(1);
        DatabaseController.insertRecord(group);
        for (String name : storyNames) {
            StoryDTO story = new StoryDTO("Story");
            story.setStoryName(name);
            story.setGroup(group.getUID());
            DatabaseController.insertRecord(story);
        }
        return group;
    }

    /**
     * Stores a review of the story by the reviewer, as loading a post would.
     */
    public static void review(GroupDTO group, int story, String reviewer, boolean skip) throws Exception {
        ReviewBearer bearer = new ReviewBearer();
        // story is an index into the list that getStoriesByGroupUID returns for the group.
        ReviewDTO review = bearer.create(DataClient.getStoriesByGroupUID(group.getUID()).get(story));
        review.setReviewersName(reviewer);
        // The review's code is set to its own UID, so two reviews by one reviewer of one story
        // stay separate records.
        review.setCodeOrUID(review.getUID());
        review.setConvertedText("Отзыв");
        review.setSkip(skip ? 1 : 0);
        DataClient.processReviews(bearer);
    }

    @Test
    void topReviewersHaveACountedReviewOfEachStory(@TempDir Path dir) throws Exception {
        GroupDTO group = group(dir, "Альфа", "Бета");
        review(group, 0, "Анна", false);
        review(group, 0, "Анна", false);
        review(group, 0, "Борис", false);
        review(group, 1, "Борис", false);
        review(group, 0, "Вера", false);
        review(group, 1, "Вера", true);

        Statistics statistics = new Statistics(group);

        // Six reviews are stored and Вера's review of Бета is skipped. That leaves 5 counted, 4 of
        // them for Альфа (Анна twice, Борис, Вера). Анна has 2 but reviewed only Альфа, and Вера
        // lacks a counted Бета review, so Борис alone has a counted review of both stories.
        assertEquals(List.of("Борис"), statistics.getTopReviewers());
        assertEquals(2, statistics.getQuantityByReviewers().get("Анна"));
        assertEquals(4, statistics.getQuantityByStories().get("Альфа"));
        assertEquals(5, statistics.getReviewTotal());
    }
}
