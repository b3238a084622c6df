/*
 * Edits one group of a contest and assigns to it stories taken from the contest's story list. The
 * constructor builds the widgets, then fillFormWithData creates a group if none was given, copies
 * its fields into the text boxes and loads all of the contest's stories, preselecting this
 * group's. On OK, btnOkActionPerformed copies the boxes back, inserts or updates the group
 * according to whether it was created here, and then rewrites only the stories whose group
 * changed. The story list and the list model share indexes, which both methods rely on.
 */
package org.mimero.view;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.mimero.controller.DatabaseController;
import org.mimero.controller.TextProcessor;
import org.mimero.controller.entity.FieldDataType;
import org.mimero.controller.entity.SearchComparisonType;
import org.mimero.model.CDialog;
import org.mimero.model.CRecord;
import org.mimero.model.ContestDTO;
import org.mimero.model.GroupDTO;
import org.mimero.model.SQLObjectFieldRepresentation;
import org.mimero.model.StoryDTO;

/**
 * Dialog for creating or editing one group of a contest and choosing its stories among the
 * contest's stories. Nothing is written until OK is pressed.
 */
public class GroupChangeDialog extends CDialog {

    /**
     * Null until fillFormWithData runs when the dialog was opened for a new group; from then on it
     * holds the group being edited.
     */
    GroupDTO group;
    /**
     * Gives a new group its contest UID and filters the story list to this contest.
     */
    ContestDTO contest;
    /**
     * The contest's stories, index for index with the list model.
     */
    ArrayList<StoryDTO> stories;
    /**
     * Set only when this dialog created the group, and read on OK to choose insert over update.
     */
    Boolean createNewGroup = false;

    /**
     * @param record the group to edit, or null to create a new group of the contest
     */
    public GroupChangeDialog(Frame parent, boolean modal, CRecord record, ContestDTO contest) {
        // The record is passed on to CDialog as well as cast and kept below.
        super(parent, modal, record);
        // The record must be a GroupDTO or null, or the cast throws.
        this.group = (GroupDTO) record;
        this.contest = contest;
        // Widgets must exist before fillFormWithData writes into them.
        initComponents();
        fillFormWithData();
    }

    private void initComponents() {

        jLabelName = new JLabel();
        txtGroupName = new JTextField();
        jLabelColor = new JLabel();
        txtColor = new JTextField();
        jLabelImage = new JLabel();
        txtImageAddress = new JTextField();
        jLabelAddress = new JLabel();
        txtWebPageAddress = new JTextField();
        jLabelPages = new JLabel();
        txtBeginPage = new JTextField();
        jLabelPagesTo = new JLabel();
        txtEndPage = new JTextField();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListNovels = new JList<>();
        btnOk = new JButton();
        btnCancel = new JButton();

        // Closing the window works like Cancel: it disposes without writing anything.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Добавить/Изменить группу");

        jLabelName.setText("Наименование:");
        jLabelColor.setText("Цвет:");
        jLabelImage.setText("Адрес картинки:");
        jLabelAddress.setText("Адрес темы форума (без номера страницы):");
        jLabelPages.setText("Страницы темы с:");
        jLabelPagesTo.setText("по:");

        jPanel1.setBorder(BorderFactory.createTitledBorder("Произведения группы (выделите):"));
        jListNovels.setFont(new Font("Arial", Font.PLAIN, 12)); // NOI18N
        // Any set of rows can be selected, so several stories can be assigned to the group at
        // once.
        jListNovels.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jScrollPane1.setViewportView(jListNovels);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The story list starts at 400 by 150 pixels inside its titled panel and grows with the
        // panel.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addContainerGap()
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addContainerGap()
        );

        btnOk.setText("Принять");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        btnCancel.setText("Отмена");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Cancel writes nothing, so a new group is not inserted, and no story is changed.
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A single column of labels and fields. The page range sits on one row with both boxes
        // fixed at 60 pixels, and the unlimited gap between OK and Cancel pushes the two buttons
        // to opposite edges.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jLabelName)
                        .addComponent(txtGroupName)
                        .addComponent(jLabelColor)
                        .addComponent(txtColor)
                        .addComponent(jLabelImage)
                        .addComponent(txtImageAddress)
                        .addComponent(jLabelAddress)
                        .addComponent(txtWebPageAddress)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabelPages)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtBeginPage, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabelPagesTo)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtEndPage, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jPanel1)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(btnOk)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnCancel)))
                .addContainerGap()
        );
        // Vertically only the story panel takes extra height, so enlarging the dialog lengthens
        // the list while the text fields keep their preferred height.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelName)
                .addComponent(txtGroupName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelColor)
                .addComponent(txtColor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelImage)
                .addComponent(txtImageAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelAddress)
                .addComponent(txtWebPageAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelPages)
                        .addComponent(txtBeginPage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelPagesTo)
                        .addComponent(txtEndPage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnOk)
                        .addComponent(btnCancel))
                .addContainerGap()
        );

        pack();
    }

    /**
     * A new group gets the contest's UID. The contest's stories that belong to the group are
     * selected in the list.
     */
    private void fillFormWithData() {
        // A new group gets a random UID from its record constructor, so stories can be pointed at
        // it before the group is inserted.
        if (group == null) {
            group = new GroupDTO(DatabaseController.groupTableName);
            group.setContest(contest.getUID());
            createNewGroup = true;
        }
        txtGroupName.setText(group.getGroupName());
        txtColor.setText(group.getColor());
        txtImageAddress.setText(group.getImageAddress());
        txtWebPageAddress.setText(group.getWebPageAddress());
        // Page numbers are shown as text through TextProcessor.valueOf.
        txtBeginPage.setText(TextProcessor.valueOf(group.getBeginPageNumber(), true));
        txtEndPage.setText(TextProcessor.valueOf(group.getEndPageNumber(), true));

        // Filters the story table's contest column by equality with the contest's UID. The result
        // holds stories of every group in the contest, not only this group's.
        SQLObjectFieldRepresentation searchComparison = new SQLObjectFieldRepresentation(1, DatabaseController.columnNameStory(3),
                contest.getUID(), FieldDataType.TEXT, SearchComparisonType.EQUAL);
        ArrayList<SQLObjectFieldRepresentation> searchComparisons = new ArrayList<>();
        searchComparisons.add(searchComparison);
        stories = (ArrayList<StoryDTO>) DatabaseController.getRecords(DatabaseController.storyTableName, searchComparisons);
        DefaultListModel<String> model = new DefaultListModel<>();
        for (StoryDTO story : stories) {
            model.addElement(story.getStoryName());
        }
        jListNovels.setModel(model);
        // Rows whose story names this group's UID start selected. For a new group no row matches,
        // since its UID is fresh.
        for (int i = 0; i < stories.size(); i++) {
            if (group.getUID().equals(stories.get(i).getGroup())) {
                jListNovels.addSelectionInterval(i, i);
            }
        }
    }

    /**
     * Writes the group, then each story whose group changed: a selected story gets this group, and
     * a story of this group that is no longer selected gets none.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        // Every field is taken back from its box, including those left unchanged.
        group.setGroupName(txtGroupName.getText());
        group.setColor(txtColor.getText());
        group.setImageAddress(txtImageAddress.getText());
        group.setWebPageAddress(txtWebPageAddress.getText());
        // Page numbers are parsed by TextProcessor.getPositiveValueOf.
        group.setBeginPageNumber(TextProcessor.getPositiveValueOf(txtBeginPage.getText()));
        group.setEndPageNumber(TextProcessor.getPositiveValueOf(txtEndPage.getText()));
        // The group is written before the stories, which refer to it by UID.
        if (createNewGroup) {
            DatabaseController.insertRecord(group);
        } else {
            DatabaseController.updateRecord(group);
        }

        // Index i names both the story and its list row, which fillFormWithData built in the same
        // order.
        for (int i = 0; i < stories.size(); i++) {
            StoryDTO story = stories.get(i);
            // A selected row takes this group; an unselected story of this group is cleared to
            // null; any other unselected story keeps its group. E.g. a story of another group that
            // is selected here moves to this group, and a story of this group that was deselected
            // gets no group.
            String newGroup = jListNovels.isSelectedIndex(i) ? group.getUID()
                    : group.getUID().equals(story.getGroup()) ? null : story.getGroup();
            // Objects.equals accepts null on either side, so a story that had no group and still
            // has none is not rewritten; only changed stories are updated.
            if (!Objects.equals(newGroup, story.getGroup())) {
                story.setGroup(newGroup);
                DatabaseController.updateRecord(story);
            }
        }
        // The dialog closes only after every write has been made.
        dispose();
    }

    /**
     * Created in initComponents, which the constructor runs before fillFormWithData reads them.
     */
    private JButton btnCancel;
    private JButton btnOk;
    private JLabel jLabelAddress;
    private JLabel jLabelColor;
    private JLabel jLabelImage;
    private JLabel jLabelName;
    private JLabel jLabelPages;
    private JLabel jLabelPagesTo;
    private JList<String> jListNovels;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextField txtBeginPage;
    private JTextField txtColor;
    private JTextField txtEndPage;
    private JTextField txtGroupName;
    private JTextField txtImageAddress;
    private JTextField txtWebPageAddress;
}
