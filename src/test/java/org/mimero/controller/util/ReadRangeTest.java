/*
 * Tests ReadRange fetching a span of topic pages from a local Forum server, and DataClient storing
 * the reviews found there. Each test gets a fresh in-memory database holding one story in the
 * group "group1". The pages map is shared with the server, so a test can change a page between two
 * loads. loadReviews reads every page, matches posts against the group's stories and stores the
 * result, which lets later loads be checked for update and overwrite behaviour.
 */
package org.mimero.controller.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mimero.Forum;
import org.mimero.controller.DatabaseController;
import org.mimero.controller.DatabaseControllerTest;
import org.mimero.controller.TextProcessor;
import org.mimero.controller.entity.Topic;
import org.mimero.model.ReviewDTO;
import org.mimero.model.StoryDTO;

import com.sun.net.httpserver.HttpServer;

class ReadRangeTest {

    /**
     * The server looks up this map on each request, so pages put after setUp are served.
     */
    Map<String, String> pages = new HashMap<>();
    HttpServer server;
    StoryDTO story;

    @BeforeEach
    void setUp() throws Exception {
        server = Forum.serve(pages);
        DatabaseControllerTest.openNewDatabase("jdbc:sqlite::memory:");
        story = new StoryDTO("Story");
        story.setStoryName("Дом у моря");
        // The group UID is a plain string here: no group row is inserted, and the story is found
        // by this value.
        story.setGroup("group1");
        DatabaseController.insertRecord(story);
    }

    @AfterEach
    void tearDown() {
        // A delay of 0 stops the server at once and frees its port for the next test.
        server.stop(0);
    }

    ArrayList<Topic> read(int begin, int end) {
        // doInBackground is called directly on the test thread, so the pages are read
        // synchronously. Pages are requested at the base address followed by "page" and the
        // number.
        return new ReadRange(Forum.base(server, "topic1"), begin, end, null).doInBackground();
    }

    void loadReviews() throws Exception {
        // The range is 1 to pages.size(), so the map must hold pages numbered from 1 without gaps.
        DataClient.processReviews(TextProcessor.checkForStoriesLinks(read(1, pages.size()), DataClient.getStoriesByGroupUID("group1")));
    }

    @Test
    void pagesOfTheRangeAreReadFromTheServer() {
        pages.put("/topic1page1", Forum.page(Forum.post(1, "Анна", "Раз")));
        pages.put("/topic1page2", Forum.page(Forum.post(2, "Борис", "Два"), Forum.post(3, "Вера", "Три")));
        pages.put("/topic1page3", Forum.page(Forum.post(4, "Гоша", "Четыре")));

        // Both ends of the range are included: 2 to 3 reads pages 2 and 3 and skips page 1.
        ArrayList<Topic> topics = read(2, 3);

        assertEquals(List.of("Борис", "Вера", "Гоша"), topics.stream().map(Topic::getUserName).toList());
        assertEquals("Два", topics.get(0).getText());
        assertEquals(Forum.base(server, "topic1") + "page2#msg2", topics.get(0).getAbsoluteURL());
    }

    @Test
    void newReviewsAreInsertedAndUpdatedWhenReadAgain() throws Exception {
        pages.put("/topic1page1", Forum.page(Forum.post(1, "Анна", "<b>Дом у моря</b> хорош")));
        pages.put("/topic1page2", Forum.page(Forum.post(2, "Борис", "<b>Дом у моря</b> плох")));
        loadReviews();

        ArrayList<ReviewDTO> reviews = DataClient.getReviewsByStoryUID(story.getUID());
        assertEquals(2, reviews.size());
        // The stored text starts with the space that follows the bold title.
        assertEquals(" хорош", reviews.get(0).getConvertedText());

        // Post 1 comes back with new text under the same code. The count staying at 2 shows that
        // the review is updated in place, both HTML and converted text, rather than added again.
        pages.put("/topic1page1", Forum.page(Forum.post(1, "Анна", "<b>Дом у моря</b> <i>прекрасен</i>")));
        loadReviews();

        reviews = DataClient.getReviewsByStoryUID(story.getUID());
        assertEquals(2, reviews.size());
        assertEquals(" [i]прекрасен[/i]", reviews.get(0).getConvertedText());
        assertEquals(" <i>прекрасен</i>", reviews.get(0).getWebText());
        assertEquals(" плох", reviews.get(1).getConvertedText());
    }

    @Test
    void reviewNotAllowedToOverwriteKeepsItsText() throws Exception {
        pages.put("/topic1page1", Forum.page(Forum.post(1, "Анна", "<b>Дом у моря</b> хорош")));
        loadReviews();
        ReviewDTO stored = DataClient.getReviewsByStoryUID(story.getUID()).get(0);
        // An allowOverwrite of 0 is stored, and the following load must then keep the old
        // converted text " хорош".
        stored.setAllowOverwrite(0);
        DatabaseController.updateRecord(stored);

        pages.put("/topic1page1", Forum.page(Forum.post(1, "Анна", "<b>Дом у моря</b> плох")));
        loadReviews();

        assertEquals(" хорош", DataClient.getReviewsByStoryUID(story.getUID()).get(0).getConvertedText());
    }
}
