/*
 * Tests TextProcessor on pages built by Forum. dividePageToTopics turns a page into one Topic per
 * post with code, user, HTML text and addresses. checkForStoriesLinks finds the given story names
 * inside posts and returns a ReviewBearer. The bearer holds ReviewDTOs with their HTML and
 * bracket-markup texts, plus links that pair a story UID with a review UID.
 */
package org.mimero.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mimero.Forum;
import org.mimero.controller.entity.ReviewBearer;
import org.mimero.controller.entity.Topic;
import org.mimero.model.ReviewDTO;
import org.mimero.model.StoryDTO;

class TextProcessorTest {

    /**
     * The page address carries no fragment: a topic's absolute address appends "#msg" and the post
     * code, as in URL + "#msg102".
     */
    static final String URL = "http://forum/topic1page2";

    static StoryDTO story(String name) {
        StoryDTO story = new StoryDTO("Story");
        story.setStoryName(name);
        return story;
    }

    @Test
    void pageIsDividedIntoTopics() throws Exception {
        String page = Forum.page(Forum.post(101, "Анна", "Первый<br>пост"), Forum.post(102, "Борис", "Второй"));

        ArrayList<Topic> topics = TextProcessor.dividePageToTopics(page, URL);

        assertEquals(2, topics.size());
        assertEquals("101", topics.get(0).getMessageCode());
        assertEquals("Анна", topics.get(0).getUserName());
        // A topic's text keeps the post's HTML unchanged, with no conversion at this stage.
        assertEquals("Первый<br>пост", topics.get(0).getText());
        assertEquals(URL, topics.get(0).getPageURL());
        assertEquals(URL + "#msg102", topics.get(1).getAbsoluteURL());
        assertEquals("Борис", topics.get(1).getUserName());
    }

    @Test
    void pageWithoutTopicSectionIsRefused() {
        // A page with no topic table rows must raise an exception rather than return an empty
        // list.
        assertThrows(Exception.class, () -> TextProcessor.dividePageToTopics("<html>нет постов</html>", URL));
    }

    @Test
    void reviewsOfGivenStoriesAreFoundAndConverted() throws Exception {
        StoryDTO hedgehog = story("Ежик в тумане");
        StoryDTO house = story("Дом у моря");
        // Post 101 names two stories, 102 names none and 103 names one. The reviews are expected
        // to get codes 101_0, 101_1 and 103, so a post with several stories adds an index suffix.
        // The story "Ежик" is written "Ёжик" in the post and must still match.
        String page = Forum.page(
                Forum.post(101, "Анна", "Привет!<br><b>Ёжик в тумане</b><br>Очень <i>понравилось</i> &laquo;да&raquo;"
                        + "<br>Рассказ &laquo;Дом у моря&raquo;<br>Слабо. <a href=\"http://x.ru/a\">ссылка</a>"),
                Forum.post(102, "Борис", "Просто болтовня"),
                Forum.post(103, "Вера", "#2. Дом у моря<br>Хорошо"));

        ReviewBearer bearer = TextProcessor.checkForStoriesLinks(TextProcessor.dividePageToTopics(page, URL), new ArrayList<>(List.of(hedgehog, house)));

        ArrayList<ReviewDTO> reviews = bearer.getReviews();
        assertEquals(3, reviews.size());
        assertEquals("101_0", reviews.get(0).getCodeOrUID());
        assertEquals("Анна", reviews.get(0).getReviewersName());
        assertEquals(URL + "#msg101", reviews.get(0).getWebTopicAddress());
        // The first review's HTML runs from right after the bold title up to, not including, the
        // line that names the next story.
        assertEquals("<br>Очень <i>понравилось</i> &laquo;да&raquo;", reviews.get(0).getWebText());
        // Conversion maps <br> to [br] and <i> to [i], and turns the &laquo; and &raquo; entities
        // into « and ».
        assertEquals("[br]Очень [i]понравилось[/i] «да»", reviews.get(0).getConvertedText());
        assertEquals("101_1", reviews.get(1).getCodeOrUID());
        assertEquals("Слабо. [URL=http://x.ru/a]ссылка[/URL]", reviews.get(1).getConvertedText());
        assertEquals("103", reviews.get(2).getCodeOrUID());
        assertEquals("Хорошо", reviews.get(2).getConvertedText());
        // Links are checked at indexes 0 and 2, matching reviews 0 and 2. So one link is expected
        // per review, in review order.
        assertEquals(hedgehog.getUID(), bearer.getInterims().get(0).getStoryUID());
        assertEquals(reviews.get(0).getUID(), bearer.getInterims().get(0).getReviewUID());
        assertEquals(house.getUID(), bearer.getInterims().get(2).getStoryUID());
    }

    @Test
    void forumMarkupBecomesBbCode() throws Exception {
        // The title in <strong> is dropped, so the converted text begins with [br]. A quote with a
        // cite becomes [q=name]. A hidden spoiler becomes [h] holding only its inner div, without
        // the header paragraph. A disc list becomes [list] with [*] items. A smile image under
        // /img/smiles/ becomes :smile:. Other images become [IMG]. A line-through span becomes
        // [s]. Links become [URL=...] whatever their target and rel attributes.
        String text = "<strong>Сон</strong><br>"
                + "<blockquote class=\"quote gray\">цитата <cite>Анна</cite><div>слова</div></blockquote>"
                + "<div class=\"hidden-spoiler\"><p>скрытый текст <span>(кликните по нему, чтобы увидеть)</span></p><div>тайна</div></div>"
                + "<ol style=\"list-style-type: disc;\"><li>раз</li><li>два</li></ol>"
                + "<img src=\"/img/smiles/smile.gif\" alt=\":-)\"><img src=\"http://img.example/p.jpg\">"
                + "<span style=\"text-decoration:line-through;\">зачёркнуто</span>"
                + "<a target=\"_blank\" href=\"http://a.ru\">раз</a> и <a target=\"_blank\" rel=\"nofollow\" href=\"http://b.ru\">два</a>";
        String page = Forum.page(Forum.post(7, "Анна", text));

        ReviewBearer bearer = TextProcessor.checkForStoriesLinks(TextProcessor.dividePageToTopics(page, URL), new ArrayList<>(List.of(story("Сон"))));

        assertEquals("[br][q=Анна]слова[/q][h]тайна[/h][list][*]раз[*]два[/list]:smile:[IMG]http://img.example/p.jpg[/IMG][s]зачёркнуто[/s]"
                + "[URL=http://a.ru]раз[/URL] и [URL=http://b.ru]два[/URL]",
                bearer.getReviews().get(0).getConvertedText());
    }
}
