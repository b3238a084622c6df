/*
 * Tests DatabaseController against SQLite, both in a file and in memory, covering table creation,
 * the insert, update, read and delete round trip, statements on a missing table, and foreign-key
 * behaviour when a group is deleted. The controller holds one current connection as static state.
 * Each test replaces that connection before doing anything. openNewDatabase is public because
 * other test classes use it to start from empty tables.
 */
package org.mimero.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mimero.model.ContestDTO;
import org.mimero.model.GroupDTO;
import org.mimero.model.StoryDTO;

public class DatabaseControllerTest {

    /**
     * The connection is set first, because createAllTables takes no connection argument and works
     * on the current one.
     */
    public static void openNewDatabase(String url) {
        DatabaseController.setCurrentConnection(DatabaseController.connect(url));
        DatabaseController.createAllTables();
    }

    /**
     * The query counts the rows of type 'table' in sqlite_master, that is, the tables the database
     * holds.
     */
    static int tableCount() throws Exception {
        ResultSet rs = DatabaseController.getCurrentConnection().createStatement()
                .executeQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table'");
        return rs.getInt(1);
    }

    @Test
    void tablesAreMadeInANewFileAndMadeAgainWithoutHarm(@TempDir Path dir) throws Exception {
        openNewDatabase("jdbc:sqlite:" + dir.resolve("new.db"));
        // A new database is expected to hold seven tables after createAllTables.
        assertEquals(7, tableCount());
        ContestDTO contest = new ContestDTO("Contest");
        contest.setContestName("Весна");
        DatabaseController.insertRecord(contest);

        // Calling createAllTables again on a file that already has tables and data must leave both
        // in place. The table count stays seven and the one Contest row survives.
        DatabaseController.createAllTables();

        assertEquals(7, tableCount());
        assertEquals(1, DatabaseController.getAllRecordsFromTable("Contest").size());
    }

    @Test
    void recordIsInsertedUpdatedReadAndDeleted() {
        openNewDatabase("jdbc:sqlite::memory:");
        ContestDTO contest = new ContestDTO("Contest");
        contest.setContestName("Весна");
        contest.setRootPageAddress("http://forum/contest");
        DatabaseController.insertRecord(contest);
        contest.setContestName("Осень");
        // The same object, still carrying the UID it had at insert, is updated and then read back
        // by that UID.
        DatabaseController.updateRecord(contest);

        ArrayList<ContestDTO> read = (ArrayList<ContestDTO>) DatabaseController.getRecordsByID("Contest", contest.getUID());
        assertEquals(1, read.size());
        assertEquals("Осень", read.get(0).getContestName());
        assertEquals("http://forum/contest", read.get(0).getRootPageAddress());
        // getName returns the table name given to the DTO constructor, here "Contest".
        assertEquals("Contest", read.get(0).getName());

        DatabaseController.deleteRecordByID("Contest", contest.getUID());
        assertTrue(DatabaseController.isEmptyTable(DatabaseController.getCurrentConnection(), "Contest"));
    }

    @Test
    void statementsOnAMissingTableFailWithoutThrowing() {
        // No createAllTables here, so the Contest table does not exist. Insert and update must
        // return without throwing, and both reads must give null rather than an empty list.
        DatabaseController.setCurrentConnection(DatabaseController.connect("jdbc:sqlite::memory:"));
        ContestDTO contest = new ContestDTO("Contest");

        DatabaseController.insertRecord(contest);
        DatabaseController.updateRecord(contest);

        assertNull(DatabaseController.getAllRecordsFromTable("Contest"));
        assertNull(DatabaseController.getRecordsByExpression("Contest", "SELECT * FROM Contest"));
    }

    @Test
    void deletedGroupLeavesItsStoriesWithoutGroupWhenForeignKeysAreOn() {
        openNewDatabase("jdbc:sqlite::memory:");
        // Foreign keys are switched on after the tables exist. The story then refers to both the
        // contest and the group.
        DatabaseController.setForeignKeysOn();
        ContestDTO contest = new ContestDTO("Contest");
        DatabaseController.insertRecord(contest);
        GroupDTO group = new GroupDTO("CGroup");
        group.setContest(contest.getUID());
        group.setBeginPageNumber(1);
        group.setEndPageNumber(1);
        DatabaseController.insertRecord(group);
        StoryDTO story = new StoryDTO("Story");
        story.setContest(contest.getUID());
        story.setGroup(group.getUID());
        DatabaseController.insertRecord(story);

        // Deleting the group must keep the story row and set its group to null, as asserted below.
        DatabaseController.deleteRecordByID("CGroup", group.getUID());

        ArrayList<StoryDTO> stories = (ArrayList<StoryDTO>) DatabaseController.getRecordsByID("Story", story.getUID());
        assertEquals(1, stories.size());
        assertNull(stories.get(0).getGroup());
    }
}
