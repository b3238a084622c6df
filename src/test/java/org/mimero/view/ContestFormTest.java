/*
 * Drives the real main window through one curator's workflow: a contest with stories, a group,
 * renamed stories, a template, reviews loaded from local forum pages, and finally the output.
 * Tests run in @Order and each relies on the data left by the ones before, in one database file.
 * Dialogs are reached through their private fields via Gui. Buttons that open a modal dialog are
 * pressed with Gui.click so the test thread stays free to find and fill that dialog, and
 * Gui.waitClosed runs before results are checked.
 */
package org.mimero.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.mimero.Forum;
import org.mimero.Gui;
import org.mimero.controller.DatabaseController;
import org.mimero.controller.util.DataClient;
import org.mimero.model.ContestDTO;
import org.mimero.model.CuratorTemplateDTO;
import org.mimero.model.GroupDTO;
import org.mimero.model.StoryDTO;

import com.sun.net.httpserver.HttpServer;

/**
 * The jobs of the main window, in the order a curator does them, on one database file that the
 * program's own start opens.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ContestFormTest {

    /**
     * Static because the window, server and pages must outlive a single test instance. The pages
     * stay empty until order 5.
     */
    static Map<String, String> pages = new HashMap<>();
    static HttpServer server;
    static ContestForm form;

    @BeforeAll
    static void start() throws Exception {
        server = Forum.serve(pages);
        Path file = Files.createTempDirectory("mimero").resolve("contest.db");
        ContestForm.main(new String[] {file.toString()});
        // ContestForm.main returns before the window can be relied on, so the test polls for a
        // showing ContestForm.
        form = Gui.window(ContestForm.class);
    }

    @AfterAll
    static void stop() throws Exception {
        Gui.run(form::dispose);
        server.stop(0);
    }

    /**
     * The text is set through invokeAndWait, so it is in place before the next step starts. The
     * field name must match a declared field of the owner's class.
     */
    static void type(Object owner, String field, String text) throws Exception {
        JTextComponent component = Gui.field(owner, field);
        Gui.run(() -> component.setText(text));
    }

    static String text(Object owner, String field) throws Exception {
        JTextComponent component = Gui.field(owner, field);
        return Gui.onEdt(component::getText);
    }

    /**
     * press blocks until the click handler returns. It suits only buttons that open no modal
     * dialog; the others use Gui.click.
     */
    static void press(Object owner, String button) throws Exception {
        AbstractButton component = Gui.field(owner, button);
        Gui.run(component::doClick);
    }

    static void select(Object owner, String list, int... indices) throws Exception {
        JList<?> component = Gui.field(owner, list);
        Gui.run(() -> component.setSelectedIndices(indices));
    }

    static List<String> names(Object owner, String list) throws Exception {
        JList<String> component = Gui.field(owner, list);
        return Gui.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < component.getModel().getSize(); i++)
                names.add(component.getModel().getElementAt(i));
            return names;
        });
    }

    /**
     * contest and group take the first row, since the tests create exactly one contest and one
     * group.
     */
    static ContestDTO contest() {
        return (ContestDTO) DatabaseController.getAllRecordsFromTable("Contest").get(0);
    }

    static GroupDTO group() {
        return (GroupDTO) DatabaseController.getAllRecordsFromTable("CGroup").get(0);
    }

    /**
     * Rows come back in table order, which the UID and name order checks below rely on.
     */
    static ArrayList<StoryDTO> stories() {
        return (ArrayList<StoryDTO>) DatabaseController.getAllRecordsFromTable("Story");
    }

    static List<String> storyNames(ArrayList<StoryDTO> stories) {
        return stories.stream().map(StoryDTO::getStoryName).toList();
    }

    static void selectGroup() throws Exception {
        select(form, "jListContests", 0);
        select(form, "jListGroups", 0);
    }

    @Test
    @Order(1)
    void contestIsMadeWithStoriesAndChanged() throws Exception {
        Gui.click(form, "cmdAddContest");
        ContestChangeDialog dialog = Gui.window(ContestChangeDialog.class);
        type(dialog, "txtContestName", "Весна");
        type(dialog, "txtAddress", "http://forum/contest");
        Gui.click(dialog, "btnAddNovels");
        StoryListEntryDialog entry = Gui.window(StoryListEntryDialog.class);
        // The blank line and the trailing newline are dropped, so the dialog lists three names.
        type(entry, "txtNovels", "Ежик в тумане\n\nДом у моря\nСон\n");
        Gui.click(entry, "btnOk");
        Gui.waitClosed(entry);
        assertEquals(List.of("Ежик в тумане", "Дом у моря", "Сон"), names(dialog, "jListNovels"));
        Gui.click(dialog, "btnOk");
        Gui.waitClosed(dialog);

        assertEquals(List.of("Весна"), names(form, "jListContests"));
        // These UIDs are kept to show later that editing the contest keeps the existing story
        // records rather than recreating them.
        List<String> uids = stories().stream().map(StoryDTO::getUID).toList();

        select(form, "jListContests", 0);
        Gui.click(form, "cmdChangeContest");
        dialog = Gui.window(ContestChangeDialog.class);
        type(dialog, "txtContestName", "Весна 2026");
        Gui.click(dialog, "cmdAddNovel");
        // The input dialog is answered with "Звезда", which adds a fourth story.
        Gui.answer(Gui.optionPane(), "Звезда");
        Gui.click(dialog, "btnOk");
        Gui.waitClosed(dialog);

        assertEquals("Весна 2026", contest().getContestName());
        ArrayList<StoryDTO> stories = stories();
        assertEquals(List.of("Ежик в тумане", "Дом у моря", "Сон", "Звезда"), storyNames(stories));
        assertEquals(uids, stories.subList(0, 3).stream().map(StoryDTO::getUID).toList());
        // Every story, including the one added while editing, must carry the contest's UID.
        assertTrue(stories.stream().allMatch(story -> contest().getUID().equals(story.getContest())));
    }

    @Test
    @Order(2)
    void groupIsMadeWithSomeStoriesAndChanged() throws Exception {
        select(form, "jListContests", 0);
        Gui.click(form, "cmdAddGroup");
        GroupChangeDialog dialog = Gui.window(GroupChangeDialog.class);
        type(dialog, "txtGroupName", "Группа 1");
        type(dialog, "txtWebPageAddress", Forum.base(server, "topic1"));
        // Pages 1 to 2 set here are the range that order 5 loads from the server.
        type(dialog, "txtBeginPage", "1");
        type(dialog, "txtEndPage", "2");
        select(dialog, "jListNovels", 0, 1);
        Gui.click(dialog, "btnOk");
        Gui.waitClosed(dialog);

        assertEquals(List.of("Группа 1"), names(form, "jListGroups"));
        assertEquals(contest().getUID(), group().getContest());
        assertEquals(List.of("Ежик в тумане", "Дом у моря"), storyNames(DataClient.getStoriesByGroupUID(group().getUID())));

        select(form, "jListGroups", 0);
        Gui.click(form, "cmdChangeGroup");
        dialog = Gui.window(GroupChangeDialog.class);
        JList<?> novels = Gui.field(dialog, "jListNovels");
        // Reopening the group dialog must preselect the group's current stories.
        assertEquals(List.of("Ежик в тумане", "Дом у моря"), Gui.onEdt(novels::getSelectedValuesList));
        assertEquals("1", text(dialog, "txtBeginPage"));
        type(dialog, "txtColor", "red");
        // Indexes 1 and 2 are Дом у моря and Сон. Ежик в тумане leaves the group and its group
        // becomes null.
        select(dialog, "jListNovels", 1, 2);
        Gui.click(dialog, "btnOk");
        Gui.waitClosed(dialog);

        assertEquals("red", group().getColor());
        assertEquals(List.of("Дом у моря", "Сон"), storyNames(DataClient.getStoriesByGroupUID(group().getUID())));
        assertNull(stories().get(0).getGroup());
    }

    @Test
    @Order(3)
    void groupStoriesAreRenamed() throws Exception {
        selectGroup();
        Gui.click(form, "cmdNovels");
        NovelChangeDialog dialog = Gui.window(NovelChangeDialog.class);
        // Index 1 in the group's story list is Сон, because the group now holds Дом у моря and
        // Сон.
        select(dialog, "jListNovels", 1);
        assertEquals("Сон", text(dialog, "txtNovelName"));
        type(dialog, "txtNovelName", "Сон в летнюю ночь");
        type(dialog, "txtImageWebAddress", "http://img/son.jpg");
        press(dialog, "cmdApplyChanges");
        press(dialog, "cmdClose");
        Gui.waitClosed(dialog);

        StoryDTO story = DataClient.getStoriesByGroupUID(group().getUID()).get(1);
        assertEquals("Сон в летнюю ночь", story.getStoryName());
        assertEquals("http://img/son.jpg", story.getImageAddress());
    }

    @Test
    @Order(4)
    void templateIsSavedAndReadBack() throws Exception {
        selectGroup();
        Gui.click(form, "cmdTemplate");
        CuratorTemplateDialog dialog = Gui.window(CuratorTemplateDialog.class);
        type(dialog, "txtHeaderText", "Шапка");
        type(dialog, "txtBlogarticle", "http://blog/blogarticle123");
        // The first save stores the template, the second reopen must show it and save a new
        // header, and the third edit is cancelled. That leaves one template row, keyed by the
        // group's UID.
        Gui.click(dialog, "jButtonRememberTemplate");
        Gui.waitClosed(dialog);

        Gui.click(form, "cmdTemplate");
        dialog = Gui.window(CuratorTemplateDialog.class);
        assertEquals("Шапка", text(dialog, "txtHeaderText"));
        type(dialog, "txtHeaderText", "Новая шапка");
        Gui.click(dialog, "jButtonRememberTemplate");
        Gui.waitClosed(dialog);

        Gui.click(form, "cmdTemplate");
        dialog = Gui.window(CuratorTemplateDialog.class);
        type(dialog, "txtHeaderText", "Отменённая шапка");
        Gui.click(dialog, "jButtonCancel");
        Gui.waitClosed(dialog);

        ArrayList<CuratorTemplateDTO> templates = (ArrayList<CuratorTemplateDTO>) DatabaseController.getAllRecordsFromTable("CuratorTemplate");
        assertEquals(1, templates.size());
        assertEquals(group().getUID(), templates.get(0).getUID());
        assertEquals("Новая шапка", templates.get(0).getHeaderText());
        assertEquals("http://blog/blogarticle123", templates.get(0).getBlogArticleAddress());
    }

    @Test
    @Order(5)
    void reviewsAreLoadedFromForumPages() throws Exception {
        // Post 1 names two stories, one bold and one on its own line, and post 2 names one, for
        // three reviews in all.
        pages.put("/topic1page1", Forum.page(Forum.post(1, "Анна", "<b>Дом у моря</b> хорош<br>Сон в летнюю ночь<br>Тоже <b>ничего</b>")));
        pages.put("/topic1page2", Forum.page(Forum.post(2, "Борис", "<b>Сон в летнюю ночь</b> скучно")));
        selectGroup();
        Gui.click(form, "cmdLoadReviews");
        JOptionPane pane = Gui.optionPane();
        assertEquals("Найдено отзывов: 3", pane.getMessage());
        Gui.answer(pane, null);

        JProgressBar progress = Gui.field(form, "jProgressBar");
        // The progress bar is checked after the result message is answered, and it must stand at
        // 100.
        assertEquals(100, Gui.onEdt(progress::getValue));
        ArrayList<StoryDTO> stories = DataClient.getStoriesByGroupUID(group().getUID());
        assertEquals(1, DataClient.getReviewsByStoryUID(stories.get(0).getUID()).size());
        // Index 1 is Сон в летнюю ночь: its first review is Анна's text after the title line, and
        // its second is Борис's.
        assertEquals("Тоже [b]ничего[/b]", DataClient.getReviewsByStoryUID(stories.get(1).getUID()).get(0).getConvertedText());
        assertEquals(" скучно", DataClient.getReviewsByStoryUID(stories.get(1).getUID()).get(1).getConvertedText());
    }

    @Test
    @Order(6)
    void outputShowsPageTextAndStatistics() throws Exception {
        selectGroup();
        Gui.click(form, "cmdOutput");
        OutputDialog dialog = Gui.window(OutputDialog.class);
        press(dialog, "btnGetPageText");
        String page = text(dialog, "jTextAreaOutput");
        // The numbers in parentheses count reviews per story and per reviewer. Links use
        // blogarticle123, the last path segment of the blog address saved at order 4.
        assertTrue(page.contains("[LINK=blogarticle123#Дом у моря]Дом у моря[/LINK] (1)"), page);
        assertTrue(page.contains("[LINK=blogarticle123#Сон в летнюю ночь]Сон в летнюю ночь[/LINK] (2)"), page);
        assertTrue(page.contains("[b]Анна[/b] (2)"), page);
        assertTrue(page.contains("[subtitle][name=Сон в летнюю ночь]Сон в летнюю ночь[/subtitle]"), page);
        assertTrue(page.contains("[IMG]http://img/son.jpg[/IMG]"), page);
        // The expected line break uses System.lineSeparator, so the check holds on each platform.
        assertTrue(page.contains("[b]Борис[/b][br]" + System.lineSeparator() + " скучно"), page);

        press(dialog, "btnGetStat");
        String statistics = text(dialog, "jTextAreaOutput");
        assertTrue(statistics.contains("Рассказов в группе всего: 2"), statistics);
        assertTrue(statistics.contains("Отзывов в группе всего: 3"), statistics);
        // Анна reviewed both stories of the group, so she is the one reviewer who covered all of
        // them.
        assertTrue(statistics.contains("Участники, отозвавшиеся на все рассказы группы: 1" + System.lineSeparator() + "Анна"), statistics);
        press(dialog, "btnClose");
        Gui.waitClosed(dialog);
    }
}
