/*
 * Shows the stored contests and, for the selected contest, its groups, and sends each button to a
 * dialog or task that acts on the current selection. Two record lists sit index for index with the
 * two list models, so a selected row index picks its record; updateContestList and updateGroupList
 * rebuild list and model together, and each change of the contest selection reloads the groups.
 * main opens the database and creates the tables before the window is built, because the
 * constructor reads the Contest table at once. Loading reviews reads a page range in the
 * background and, once it finishes, matches the posts against the group's stories and stores the
 * reviews it finds.
 */
package org.mimero.view;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.TextProcessor;
import org.mimero.controller.entity.FieldDataType;
import org.mimero.controller.entity.ReviewBearer;
import org.mimero.controller.entity.SearchComparisonType;
import org.mimero.controller.util.DataClient;
import org.mimero.controller.util.ReadRange;
import org.mimero.model.ContestDTO;
import org.mimero.model.CuratorTemplateDTO;
import org.mimero.model.GroupDTO;
import org.mimero.model.SQLObjectFieldRepresentation;

/**
 * The main window: the contests, the groups of the selected contest and the actions on a group.
 */
public class ContestForm extends JFrame {

    /**
     * Kept index for index with the list of contest names; groups likewise with the group names.
     */
    ArrayList<ContestDTO> contests = new ArrayList<>();
    /**
     * Replaced, not edited in place, on every updateGroupList call, and empty while no contest is
     * selected.
     */
    ArrayList<GroupDTO> groups = new ArrayList<>();

    /**
     * The widgets must exist before updateContestList runs, because it sets new models on both
     * lists.
     */
    public ContestForm() {
        initComponents();
        updateContestList();
    }

    /**
     * Opens the database file named by the first argument, or mimero.db in the working directory,
     * makes its tables when they are missing and shows the main window. Foreign keys stay off:
     * ContestChangeDialog saves a contest by deleting and inserting its stories again, which
     * would otherwise cascade to their reviews.
     */
    public static void main(String[] args) {
        // A relative name resolves against the working directory, and the value is used as it is
        // after the prefix, e.g. data/c.db gives jdbc:sqlite:data/c.db.
        String file = args.length > 0 ? args[0] : "mimero.db";
        // createAllTables takes no connection argument, so the current connection is set first.
        DatabaseController.setCurrentConnection(DatabaseController.connect("jdbc:sqlite:" + file));
        DatabaseController.createAllTables();
        // The window is launched only after the tables exist, since constructing ContestForm reads
        // the Contest table straight away.
        FormLauncher.startForm(ContestForm.class);
    }

    private void initComponents() {

        jPanelContests = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListContests = new JList<>();
        cmdAddContest = new JButton();
        cmdChangeContest = new JButton();
        jPanelGroups = new JPanel();
        jScrollPane2 = new JScrollPane();
        jListGroups = new JList<>();
        cmdAddGroup = new JButton();
        cmdChangeGroup = new JButton();
        cmdNovels = new JButton();
        cmdTemplate = new JButton();
        cmdLoadReviews = new JButton();
        cmdOutput = new JButton();
        jProgressBar = new JProgressBar();

        // Closing the main window ends the program, whereas the dialogs only dispose themselves.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Конкурсы");

        jPanelContests.setBorder(BorderFactory.createTitledBorder("Конкурсы:"));
        jListContests.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        // Single selection lets getSelectedIndex name exactly one contest, which indexes the
        // contests list.
        jListContests.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every selection change, including an empty selection, rebuilds the group list. When no
        // contest is selected the group list is emptied.
        jListContests.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                updateGroupList();
            }
        });
        jScrollPane1.setViewportView(jListContests);

        cmdAddContest.setText("Добавить конкурс...");
        cmdAddContest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // No contest is passed here, while the change button passes the selected one.
                new ContestChangeDialog(ContestForm.this, true, null).setVisible(true);
            }
        });

        cmdChangeContest.setText("Изменить конкурс...");
        cmdChangeContest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Without a selection getSelectedIndex returns -1, and contests.get would throw,
                // so nothing is opened.
                if (!jListContests.isSelectionEmpty()) {
                    new ContestChangeDialog(ContestForm.this, true, contests.get(jListContests.getSelectedIndex())).setVisible(true);
                }
            }
        });

        jPanelGroups.setBorder(BorderFactory.createTitledBorder("Группы конкурса:"));
        jListGroups.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        jListGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane2.setViewportView(jListGroups);

        cmdAddGroup.setText("Добавить группу...");
        cmdAddGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A new group needs the selected contest, whose UID it takes. With modal true,
                // updateGroupList runs once the dialog has closed, so a saved group appears in the
                // list.
                if (!jListContests.isSelectionEmpty()) {
                    new GroupChangeDialog(ContestForm.this, true, null, contests.get(jListContests.getSelectedIndex())).setVisible(true);
                    updateGroupList();
                }
            }
        });

        cmdChangeGroup.setText("Изменить группу...");
        cmdChangeGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A group can only be selected while a contest is, because updateGroupList empties
                // the groups when the contest selection is empty; that makes the contest lookup
                // below valid.
                if (!jListGroups.isSelectionEmpty()) {
                    new GroupChangeDialog(ContestForm.this, true, getSelectedGroup(), contests.get(jListContests.getSelectedIndex())).setVisible(true);
                    updateGroupList();
                }
            }
        });

        cmdNovels.setText("Произведения группы...");
        cmdNovels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (!jListGroups.isSelectionEmpty()) {
                    // The dialog gets the selected group, whose stories it works on.
                    new NovelChangeDialog(ContestForm.this, true, getSelectedGroup()).showDialog();
                }
            }
        });

        cmdTemplate.setText("Шаблон поста куратора...");
        cmdTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The group check and the template lookup live in cmdTemplateActionPerformed.
                cmdTemplateActionPerformed(evt);
            }
        });

        cmdLoadReviews.setText("Загрузить отзывы");
        cmdLoadReviews.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The handler starts the download and returns at once; the results are handled
                // when the reader finishes.
                cmdLoadReviewsActionPerformed(evt);
            }
        });

        cmdOutput.setText("Выгрузка...");
        cmdOutput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Output concerns one group, so nothing happens without a group selection.
                if (!jListGroups.isSelectionEmpty()) {
                    new OutputDialog(ContestForm.this, true, getSelectedGroup()).setVisible(true);
                }
            }
        });

        // Draws the percentage as text on the bar, fed by the progress events of the review
        // download.
        jProgressBar.setStringPainted(true);

        GroupLayout jPanelContestsLayout = new GroupLayout(jPanelContests);
        jPanelContests.setLayout(jPanelContestsLayout);
        // Horizontally the contest list fills the panel width, starting at 260 pixels and growing
        // without limit, with the two contest buttons side by side beneath it.
        jPanelContestsLayout.setHorizontalGroup(
                jPanelContestsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelContestsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                        .addGroup(jPanelContestsLayout.createSequentialGroup()
                                .addComponent(cmdAddContest)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdChangeContest)))
                .addContainerGap()
        );
        // Vertically the list takes the spare height, from 240 pixels, and the two buttons share a
        // baseline below it.
        jPanelContestsLayout.setVerticalGroup(
                jPanelContestsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelContestsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(cmdAddContest)
                        .addComponent(cmdChangeContest))
                .addContainerGap()
        );

        GroupLayout jPanelGroupsLayout = new GroupLayout(jPanelGroups);
        jPanelGroups.setLayout(jPanelGroupsLayout);
        // The group list stretches from 260 pixels with the button column on its right. That
        // column's parallel group is not resizable, and each member's maximum of Short.MAX_VALUE
        // makes every button and the progress bar as wide as the widest of them.
        jPanelGroupsLayout.setHorizontalGroup(
                jPanelGroupsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelGroupsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(cmdAddGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cmdChangeGroup, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cmdNovels, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cmdTemplate, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cmdLoadReviews, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jProgressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cmdOutput, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()
        );
        // The buttons stack beside the list. UNRELATED gaps split them into clusters for editing,
        // contents, loading with its progress bar, and output, and the bar is held at its
        // preferred height.
        jPanelGroupsLayout.setVerticalGroup(
                jPanelGroupsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelGroupsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                        .addGroup(jPanelGroupsLayout.createSequentialGroup()
                                .addComponent(cmdAddGroup)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdChangeGroup)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cmdNovels)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdTemplate)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cmdLoadReviews)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cmdOutput)))
                .addContainerGap()
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The two panels lie side by side and share any extra width of the window; vertically both
        // fill the same height.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelContests, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()
        );
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanelContests, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanelGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()
        );

        // Sizes the window from the preferred sizes given above.
        pack();
    }

    /**
     * Reloads the contests from the Contest table. The selection is lost, so the group list is
     * emptied too.
     */
    public void updateContestList() {
        // The cast assumes that reading the Contest table yields ContestDTO records. The list is
        // replaced whole, so contest and model row keep the same index.
        contests = (ArrayList<ContestDTO>) DatabaseController.getAllRecordsFromTable(DatabaseController.contestTableName);
        DefaultListModel<String> model = new DefaultListModel<>();
        for (ContestDTO contest : contests) {
            model.addElement(contest.getContestName());
        }
        // A new model clears the selection, so the updateGroupList call below sees no contest and
        // empties the groups.
        jListContests.setModel(model);
        updateGroupList();
    }

    /**
     * Reloads the groups whose Contest column holds the selected contest's UID.
     */
    private void updateGroupList() {
        // Reset first, so that an empty contest selection ends with an empty group list and model.
        groups = new ArrayList<>();
        if (!jListContests.isSelectionEmpty()) {
            // One equality filter on the group table's contest column, compared as text against
            // the selected contest's UID.
            SQLObjectFieldRepresentation searchComparison = new SQLObjectFieldRepresentation(1, DatabaseController.columnNameGroup(3),
                    contests.get(jListContests.getSelectedIndex()).getUID(), FieldDataType.TEXT, SearchComparisonType.EQUAL);
            ArrayList<SQLObjectFieldRepresentation> searchComparisons = new ArrayList<>();
            searchComparisons.add(searchComparison);
            groups = (ArrayList<GroupDTO>) DatabaseController.getRecords(DatabaseController.groupTableName, searchComparisons);
        }
        DefaultListModel<String> model = new DefaultListModel<>();
        for (GroupDTO group : groups) {
            model.addElement(group.getGroupName());
        }
        jListGroups.setModel(model);
    }

    /**
     * A group row must be selected: with none, the index is -1 and get throws.
     */
    private GroupDTO getSelectedGroup() {
        return groups.get(jListGroups.getSelectedIndex());
    }

    /**
     * The template shares its group's UID. A group without one gets a new template, which is
     * inserted; a stored one is updated. Cancel writes nothing.
     */
    private void cmdTemplateActionPerformed(ActionEvent evt) {
        if (jListGroups.isSelectionEmpty()) {
            return;
        }
        GroupDTO group = getSelectedGroup();
        // Templates are stored under their group's UID, so the lookup by that UID finds at most
        // the group's own template.
        ArrayList<CuratorTemplateDTO> templates = (ArrayList<CuratorTemplateDTO>) DatabaseController.getRecordsByID(
                DatabaseController.curatorTemplateTableName, group.getUID());
        // An empty lookup gives a fresh template; its random UID is replaced on the next line so
        // that it shares the group's UID.
        CuratorTemplateDTO template = templates.isEmpty() ? new CuratorTemplateDTO(DatabaseController.curatorTemplateTableName) : templates.get(0);
        template.setUID(group.getUID());
        // A null result means the dialog was cancelled.
        CuratorTemplateDTO result = new CuratorTemplateDialog(this, true, template).showDialog();
        // Insert or update follows from whether the lookup found a stored template, not from the
        // dialog's result; e.g. a group with no template inserts on OK, and a second OK later
        // updates the stored one.
        if (result != null && templates.isEmpty()) {
            DatabaseController.insertRecord(result);
        } else if (result != null) {
            DatabaseController.updateRecord(result);
        }
    }

    /**
     * Downloads the group's topic pages in the background, showing the progress, then stores the
     * reviews of the group's stories found in them.
     */
    private void cmdLoadReviewsActionPerformed(ActionEvent evt) {
        if (jListGroups.isSelectionEmpty()) {
            return;
        }
        // Captured as final because done() runs after this handler has returned, when the
        // selection may already be different.
        final GroupDTO group = getSelectedGroup();
        // The reader gets the topic address, the group's first and last page numbers and this
        // frame as its parent.
        ReadRange readRange = new ReadRange(group.getWebPageAddress(), group.getBeginPageNumber(), group.getEndPageNumber(), this) {
            @Override
            protected void done() {
                try {
                    // get() yields the pages the reader collected. Only the selected group's
                    // stories are matched, so mentions of other groups' stories are not counted.
                    ReviewBearer reviews = TextProcessor.checkForStoriesLinks(get(), DataClient.getStoriesByGroupUID(group.getUID()));
                    DataClient.processReviews(reviews);
                    // The count is the number of reviews found in the posts. Any exception from
                    // get, from matching or from storing is caught below, and its message is shown
                    // in an error box.
                    JOptionPane.showMessageDialog(ContestForm.this, "Найдено отзывов: " + reviews.getReviews().size(),
                            "Загрузить отзывы", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(ContestForm.this, e.getMessage(), "Загрузить отзывы", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        readRange.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only progress events move the bar; other property changes of the reader are
                // ignored.
                if ("progress".equals(evt.getPropertyName())) {
                    jProgressBar.setValue((Integer) evt.getNewValue());
                }
            }
        });
        // Starts the reader; done() and the progress listener carry out the rest.
        readRange.execute();
    }

    /**
     * Created in initComponents, which the constructor runs before anything reads them.
     */
    private JButton cmdAddContest;
    private JButton cmdAddGroup;
    private JButton cmdChangeContest;
    private JButton cmdChangeGroup;
    private JButton cmdLoadReviews;
    private JButton cmdNovels;
    private JButton cmdOutput;
    private JButton cmdTemplate;
    private JList<String> jListContests;
    private JList<String> jListGroups;
    private JPanel jPanelContests;
    private JPanel jPanelGroups;
    private JProgressBar jProgressBar;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
}
